/*
 * Makes requested MS SQL indexes clustered with the requested columns and uniqueness. It reads
 * every existing index from database introspection into a map keyed by table-qualified name. It
 * fails if a requested index is absent, and rebuilds an index with drop-existing only when its
 * definition differs.
 */
package com._1c.dmf.internal.migrator.migration.mssql;

import com._1c.dmf.internal.migrator.DbObjectName;
import com._1c.dmf.internal.migrator.migration.ClusteredIndexInfo;
import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.internal.migrator.migration.MigrationContext;
import com._1c.dmf.migrator.MigratorException;
import com._1c.dmf.sql.operators.CreateIndexOperator;
import com._1c.dmf.sql.operators.SqlOperators;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import java.util.Map;

/**
 * Изменяет кластеризованность индексов
 */
public class MsSqlChangeClusteredIndexesStep implements IMigrationStep {
    private final ImmutableList<ClusteredIndexInfo> indexes;

    public MsSqlChangeClusteredIndexesStep(ImmutableList<ClusteredIndexInfo> indexes) {
        Preconditions.checkNotNull(indexes, "indexes must not be null");

        this.indexes = indexes;
    }

    @Override
    public MigrationStepResult run(MigrationContext context) {
        // Keys join table and index name, so equal index names on different tables stay apart.
        // Maps.uniqueIndex throws if two introspected indexes produce the same key.
        Map<DbObjectName, CreateIndexOperator> existingIndexes = Maps.uniqueIndex(
                context.getDatabaseIntrospection().getIndexes(),
                createIndexOperator -> DbObjectName.indexName(createIndexOperator.getTableName(),
                        createIndexOperator.getIndexName()));

        // Indexes are handled in list order, so a missing index aborts the step after earlier ones
        // may already be rebuilt.
        for (ClusteredIndexInfo index : indexes) {
            CreateIndexOperator currentIndex = existingIndexes.get(index.getName());
            if (currentIndex == null) {
                throw new MigratorException(IMessagesList.Messages.database_does_not_contain_index(index.getName()));
            }

            // An index that already matches in columns and uniqueness and is clustered is left
            // alone, so a repeated run issues no SQL for it.
            if (!currentIndex.getColumnNames().equals(index.getColumns())
                    || currentIndex.isUnique() != index.isUnique()
                    || !currentIndex.isClustered()
                    ) {
                // CREATE INDEX with DROP_EXISTING replaces the old definition in one statement
                // rather than a separate drop and create.
                context.getSqlConnection().execute(
                        SqlOperators.createIndex(index.getName().getName(), index.getName().getParentName(),
                                index.isUnique(), SqlOperators.clustered(), index.getColumns(),
                                SqlOperators.dropExisting()));
            }
        }

        return MigrationStepResult.successfulEmpty();
    }
}
