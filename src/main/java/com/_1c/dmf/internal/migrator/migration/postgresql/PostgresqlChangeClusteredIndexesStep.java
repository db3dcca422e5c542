/*
 * Marks requested PostgreSQL indexes as the clustering index of their tables. Existing indexes
 * come from database introspection, keyed by bare index name. A missing index fails the step, and
 * an index already reported as clustered is skipped.
 */
package com._1c.dmf.internal.migrator.migration.postgresql;

import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.internal.migrator.migration.MigrationContext;
import com._1c.dmf.migrator.MigratorException;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.CreateIndexOperator;
import com._1c.dmf.sql.operators.SqlOperators;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.util.Map;

/**
 * Выполняет кластеризацию индексов
 */
public final class PostgresqlChangeClusteredIndexesStep implements IMigrationStep {
    /**
     * Bare names only; each index's table is found through introspection.
     */
    private final ImmutableList<SqlIdentifier> indexNames;

    public PostgresqlChangeClusteredIndexesStep(ImmutableList<SqlIdentifier> indexNames) {
        Preconditions.checkNotNull(indexNames, "indexNames must not be null");

        this.indexNames = indexNames;
    }

    @Override
    public MigrationStepResult run(MigrationContext context) {
        // Keys are bare index names, so Maps.uniqueIndex throws if two introspected indexes share
        // a name, even on different tables.
        Map<SqlIdentifier, CreateIndexOperator> existingIndexes = Maps.uniqueIndex(
                context.getDatabaseIntrospection().getIndexes(),
                CreateIndexOperator::getIndexName);

        // Indexes are processed in order, so a missing name aborts after earlier ones may already
        // be altered.
        for (SqlIdentifier indexName : indexNames) {
            CreateIndexOperator existingIndex = existingIndexes.get(indexName);
            if (existingIndex == null) {
                throw new MigratorException(IMessagesList.Messages.database_does_not_contain_index(indexName));
            }

            // The table comes from the introspected index, not from the request, and ALTER TABLE …
            // CLUSTER ON names the requested index.
            if (!existingIndex.isClustered()) {
                context.getSqlConnection().execute(
                        SqlOperators.alterTable(existingIndex.getTableName(),
                                SqlOperators.clusterOn(indexName)));
            }
        }

        return MigrationStepResult.successfulEmpty();
    }
}
