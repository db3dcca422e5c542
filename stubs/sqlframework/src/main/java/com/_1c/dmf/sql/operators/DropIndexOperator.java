/*
 * Stand-in for the maker's class of the same name: DROP INDEX of a table.
 */
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;

public final class DropIndexOperator extends SqlOperator {
    private final SqlIdentifier tableName;
    private final SqlIdentifier indexName;

    DropIndexOperator(SqlIdentifier tableName, SqlIdentifier indexName) {
        this.tableName = tableName;
        this.indexName = indexName;
    }

    public SqlIdentifier getTableName() {
        return tableName;
    }

    public SqlIdentifier getIndexName() {
        return indexName;
    }
}
