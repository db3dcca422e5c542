/*
 * Runs a fixed list of DDL operators on MS SQL by passing them, in order, to the shared batching
 * helper.
 */
package com._1c.dmf.internal.migrator.migration.mssql;

import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.internal.migrator.migration.MigrationContext;
import com._1c.dmf.sql.SqlOperator;
import com.google.common.collect.ImmutableList;

/**
 * Выполняет DDL операторы
 */
public final class MsSqlDdlMigrationStep implements IMigrationStep {
    private final ImmutableList<SqlOperator> ddlOperators;

    public MsSqlDdlMigrationStep(ImmutableList<SqlOperator> sqlOperators) {
        // The list is kept as given; a null list would fail only when run iterates it.
        this.ddlOperators = sqlOperators;
    }

    @Override
    public MigrationStepResult run(MigrationContext context) {
        MsSqlDdlMigrationUtils.executeDdlInBatches(context.getSqlConnection(), ddlOperators);

        return MigrationStepResult.successfulEmpty();
    }
}
