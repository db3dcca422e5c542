/*
 * Stand-in part of the maker's SQL expressions: a value of a type, sent to the database as a
 * parameter; a null value with no type is SQL NULL.
 */
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlType;

public final class ConstantExpression extends SqlExpression {
    private final SqlType type;
    private final Object value;

    ConstantExpression(SqlType type, Object value) {
        this.type = type;
        this.value = value;
    }

    public SqlType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
