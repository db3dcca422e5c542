/*
 * Stand-in part of the maker's SQL expressions: a column of a table reference.
 */
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.TableReference;

public final class ColumnExpression extends SqlExpression {
    private final TableReference table;
    private final SqlIdentifier column;

    ColumnExpression(TableReference table, SqlIdentifier column) {
        this.table = table;
        this.column = column;
    }

    public TableReference getTable() {
        return table;
    }

    public SqlIdentifier getColumn() {
        return column;
    }
}
