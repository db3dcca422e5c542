/*
 * Runs a fixed list of DDL operators on PostgreSQL in consecutive batches of at most 100, in list
 * order, without regard to operator kind.
 */
package com._1c.dmf.internal.migrator.migration.postgresql;

import com._1c.dmf.internal.migrator.migration.DdlMigrationStep;
import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.internal.migrator.migration.MigrationContext;
import com._1c.dmf.sql.SqlOperator;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Выполняет DDL операторы
 */
public final class PostgreDdlMigrationStep implements IMigrationStep {
    private final ImmutableList<SqlOperator> ddlOperators;

    public PostgreDdlMigrationStep(ImmutableList<SqlOperator> ddlOperators) {
        this.ddlOperators = ddlOperators;
    }

    @Override
    public MigrationStepResult run(MigrationContext context) {
        // For example, 250 operators give batches of 100, 100 and 50; an empty list gives no
        // batch.
        List<List<SqlOperator>> partitions = Lists.partition(this.ddlOperators, DdlMigrationStep.DDL_BATCH_MAXIMUM_SIZE);

        for (List<SqlOperator> operators : partitions) {
            context.getSqlConnection().executeBatch(operators);
        }

        return MigrationStepResult.successfulEmpty();
    }
}
