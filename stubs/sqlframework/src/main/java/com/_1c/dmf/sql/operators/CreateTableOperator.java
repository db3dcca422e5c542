/*
 * Stand-in for the maker's class of the same name: CREATE TABLE.
 */
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;

import java.util.List;

public final class CreateTableOperator extends SqlOperator {
    private final SqlIdentifier tableName;
    private final List<Column> columns;

    CreateTableOperator(SqlIdentifier tableName, List<Column> columns) {
        this.tableName = tableName;
        this.columns = columns;
    }

    public SqlIdentifier getTableName() {
        return tableName;
    }

    public List<Column> getColumns() {
        return columns;
    }
}
