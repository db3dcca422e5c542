/*
 * Runs conditional DDL on PostgreSQL. The base class's getOpsToExecute produces the operators to
 * run from the context, and they are sent in order in batches of at most 100.
 */
package com._1c.dmf.internal.migrator.migration.postgresql;

import com._1c.dmf.internal.migrator.migration.DdlMigrationStep;
import com._1c.dmf.internal.migrator.migration.DdlWithConditionMigrationStepBase;
import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.internal.migrator.migration.MigrationContext;
import com._1c.dmf.internal.migrator.migration.SqlOperatorWithConditions;
import com._1c.dmf.sql.SqlOperator;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Выполняет DDL операторы с условием
 */
public class PostgreDdlWithConditionMigrationStep extends DdlWithConditionMigrationStepBase {
    public PostgreDdlWithConditionMigrationStep(ImmutableList<SqlOperatorWithConditions> sqlOperators) {
        super(sqlOperators);
    }

    @Override
    public MigrationStepResult run(MigrationContext context) {
        // The list is computed inside run from this context, not when the step is constructed.
        List<SqlOperator> opsToExecute = getOpsToExecute(context);

        // Lists.partition splits into consecutive chunks; for example, 101 operators give batches
        // of 100 and 1.
        List<List<SqlOperator>> partitions = Lists.partition(opsToExecute, DdlMigrationStep.DDL_BATCH_MAXIMUM_SIZE);
        for (List<SqlOperator> operators : partitions) {
            context.getSqlConnection().executeBatch(operators);
        }

        return MigrationStepResult.successfulEmpty();
    }
}
