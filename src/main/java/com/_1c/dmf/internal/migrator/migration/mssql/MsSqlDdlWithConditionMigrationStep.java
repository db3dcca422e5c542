/*
 * Runs conditional DDL on MS SQL. The base class's getOpsToExecute turns the conditional operators
 * into a plain list using the run context, and that list goes through the same batching as
 * unconditional DDL.
 */
package com._1c.dmf.internal.migrator.migration.mssql;

import com._1c.dmf.internal.migrator.migration.DdlWithConditionMigrationStepBase;
import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.internal.migrator.migration.MigrationContext;
import com._1c.dmf.internal.migrator.migration.SqlOperatorWithConditions;
import com._1c.dmf.sql.SqlOperator;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Выполняет DDL операторы с условием выполнения
 */
public class MsSqlDdlWithConditionMigrationStep extends DdlWithConditionMigrationStepBase {
    public MsSqlDdlWithConditionMigrationStep(ImmutableList<SqlOperatorWithConditions> ddlOperators) {
        super(ddlOperators);
    }

    @Override
    public MigrationStepResult run(MigrationContext context) {
        // The list is computed inside run from this context, not when the step is constructed.
        List<SqlOperator> opsToExecute = getOpsToExecute(context);

        MsSqlDdlMigrationUtils.executeDdlInBatches(context.getSqlConnection(), opsToExecute);

        return MigrationStepResult.successfulEmpty();
    }
}
