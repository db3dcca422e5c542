/*
 * Builds MS SQL migration steps, replacing all three step kinds with MS SQL implementations. Each
 * input list is copied into an ImmutableList, so later changes to the caller's list do not reach
 * the step.
 */
package com._1c.dmf.internal.migrator.migration.mssql;

import com._1c.dmf.internal.migrator.migration.BaseMigrationStepFactory;
import com._1c.dmf.internal.migrator.migration.ClusteredIndexInfo;
import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.internal.migrator.migration.SqlOperatorWithConditions;
import com._1c.dmf.sql.SqlOperator;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Фабрика для создания шагов миграций для MsSql
 */
public class MsSqlMigrationStepFactory extends BaseMigrationStepFactory {
    @Override
    public IMigrationStep createChangeClusteredIndexes(List<ClusteredIndexInfo> indexes) {
        // Unlike the H2 and DbEng factories, this one accepts clustered-index requests.
        // ImmutableList.copyOf throws on null elements.
        return new MsSqlChangeClusteredIndexesStep(ImmutableList.copyOf(indexes));
    }

    @Override
    public IMigrationStep createDdlStep(List<SqlOperator> operators) {
        return new MsSqlDdlMigrationStep(ImmutableList.copyOf(operators));
    }

    @Override
    public IMigrationStep createDdlStepWithCondition(List<SqlOperatorWithConditions> operators) {
        return new MsSqlDdlWithConditionMigrationStep(ImmutableList.copyOf(operators));
    }
}
