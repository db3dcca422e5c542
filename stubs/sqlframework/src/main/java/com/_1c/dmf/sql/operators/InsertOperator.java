/*
 * Stand-in part of the maker's SQL operators: INSERT of one row of values, or of the rows of a
 * select.
 */
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;

import java.util.List;

public final class InsertOperator extends SqlOperator {
    private final SqlIdentifier tableName;
    private final List<SqlIdentifier> columns;
    private final List<SqlExpression> values;
    private final SelectOperator select;

    InsertOperator(SqlIdentifier tableName, List<SqlIdentifier> columns, List<SqlExpression> values,
            SelectOperator select) {
        this.tableName = tableName;
        this.columns = columns;
        this.values = values;
        this.select = select;
    }

    public SqlIdentifier getTableName() {
        return tableName;
    }

    public List<SqlIdentifier> getColumns() {
        return columns;
    }

    /**
     * @return the values, null when the rows come from {@link #getSelect()}
     */
    public List<SqlExpression> getValues() {
        return values;
    }

    public SelectOperator getSelect() {
        return select;
    }
}
