/*
 * Stand-in for the maker's class of the same name: builds SQL expressions.
 */
package com._1c.dmf.sql.expressions;

import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlType;
import com._1c.dmf.sql.operators.TableReference;
import com._1c.dmf.sql.types.CommonTypes;

import java.util.Objects;

public final class SqlExpressions {
    private static final ConstantExpression NULL = new ConstantExpression(null, null);

    private SqlExpressions() {
    }

    public static SqlExpression column(TableReference table, SqlIdentifier column) {
        return new ColumnExpression(Objects.requireNonNull(table), Objects.requireNonNull(column));
    }

    public static SqlExpression constant(byte[] value) {
        return constant(CommonTypes.binaryData(), value);
    }

    public static SqlExpression constant(SqlType type, Object value) {
        return new ConstantExpression(Objects.requireNonNull(type), Objects.requireNonNull(value));
    }

    public static SqlExpression nullConstant() {
        return NULL;
    }
}
