/*
 * Conditional DDL step that asks the base class which operators have all their conditions met by
 * the current schema, then executes only those, in order.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.sql.SqlOperator;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Шаг миграции, осуществляющий выполнение ddl операций с условием
 * 
 */
public class DdlWithConditionMigrationStep extends DdlWithConditionMigrationStepBase {

    public DdlWithConditionMigrationStep(ImmutableList<SqlOperatorWithConditions> sqlOperators) {
        super(sqlOperators);
    }

    @Override
    public MigrationStepResult run(MigrationContext context) {
        // The selection is computed once before any operator runs, so objects created by earlier
        // operators in this step don't change later conditions.
        List<SqlOperator> opsToExecute = getOpsToExecute(context);

        for (SqlOperator sqlOperator : opsToExecute) {
            context.getSqlConnection().execute(sqlOperator);
        }

        return MigrationStepResult.successfulEmpty();
    }
}
