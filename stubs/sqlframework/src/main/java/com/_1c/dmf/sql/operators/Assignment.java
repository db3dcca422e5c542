/*
 * Stand-in part of the maker's SQL operators: an expression given to a column, in SET of an
 * update, or as a named column of a select.
 */
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;

import java.io.Serializable;

public final class Assignment implements Serializable {
    private final SqlIdentifier column;
    private final SqlExpression expression;

    Assignment(SqlIdentifier column, SqlExpression expression) {
        this.column = column;
        this.expression = expression;
    }

    public SqlIdentifier getColumn() {
        return column;
    }

    public SqlExpression getExpression() {
        return expression;
    }
}
