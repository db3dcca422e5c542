/*
 * Builds PostgreSQL migration steps, replacing all three step kinds with PostgreSQL
 * implementations. Each input list is copied into an ImmutableList before it is given to the step.
 */
package com._1c.dmf.internal.migrator.migration.postgresql;

import com._1c.dmf.internal.migrator.migration.BaseMigrationStepFactory;
import com._1c.dmf.internal.migrator.migration.ClusteredIndexInfo;
import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.internal.migrator.migration.SqlOperatorWithConditions;
import com._1c.dmf.sql.SqlOperator;
import com.google.common.collect.ImmutableList;

import java.util.List;

import java8.util.stream.StreamSupport;

/**
 * Фабрика для создания шагов миграций для postgresql
 */
public class PostgresqlMigrationStepFactory extends BaseMigrationStepFactory {
    @Override
    public IMigrationStep createChangeClusteredIndexes(List<ClusteredIndexInfo> indexes) {
        return new PostgresqlChangeClusteredIndexesStep(
                ImmutableList.copyOf(StreamSupport.stream(indexes)
                        .map(index -> index.getName().getName()).iterator()));
    }

    @Override
    public IMigrationStep createDdlStep(List<SqlOperator> operators) {
        // ImmutableList.copyOf copies the caller's list and throws on null elements.
        return new PostgreDdlMigrationStep(ImmutableList.copyOf(operators));
    }

    @Override
    public IMigrationStep createDdlStepWithCondition(List<SqlOperatorWithConditions> operators) {
        return new PostgreDdlWithConditionMigrationStep(ImmutableList.copyOf(operators));
    }
}
