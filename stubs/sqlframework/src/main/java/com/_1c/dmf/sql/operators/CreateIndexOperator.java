/*
 * Stand-in for the maker's class of the same name: CREATE INDEX, optionally replacing an existing
 * index of the same name.
 */
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;

import java.util.List;

public final class CreateIndexOperator extends SqlOperator {

    public enum Clustering {
        CLUSTERED,
        NONCLUSTERED
    }

    public enum Existing {
        DROP_EXISTING
    }

    private final SqlIdentifier indexName;
    private final SqlIdentifier tableName;
    private final boolean unique;
    private final Clustering clustering;
    private final List<SqlIdentifier> columnNames;
    private final boolean dropExisting;

    CreateIndexOperator(SqlIdentifier indexName, SqlIdentifier tableName, boolean unique, Clustering clustering,
            List<SqlIdentifier> columnNames, boolean dropExisting) {
        this.indexName = indexName;
        this.tableName = tableName;
        this.unique = unique;
        this.clustering = clustering;
        this.columnNames = columnNames;
        this.dropExisting = dropExisting;
    }

    public SqlIdentifier getIndexName() {
        return indexName;
    }

    public SqlIdentifier getTableName() {
        return tableName;
    }

    public boolean isUnique() {
        return unique;
    }

    public boolean isClustered() {
        return clustering == Clustering.CLUSTERED;
    }

    public List<SqlIdentifier> getColumnNames() {
        return columnNames;
    }

    public boolean isDropExisting() {
        return dropExisting;
    }
}
