/*
 * Stand-in for the maker's class of the same name: a column of the source with the given alias.
 */
package com._1c.dmf.source.expression;

import com._1c.dmf.sql.SqlIdentifier;

import java.io.Serializable;
import java.util.Objects;

public final class ColumnSourceExpression implements Serializable {
    private final String sourceAlias;
    private final SqlIdentifier columnName;

    public static ColumnSourceExpression column(String sourceAlias, SqlIdentifier columnName) {
        return new ColumnSourceExpression(sourceAlias, columnName);
    }

    private ColumnSourceExpression(String sourceAlias, SqlIdentifier columnName) {
        this.sourceAlias = Objects.requireNonNull(sourceAlias, "sourceAlias must not be null");
        this.columnName = Objects.requireNonNull(columnName, "columnName must not be null");
    }

    public String getSourceAlias() {
        return sourceAlias;
    }

    public SqlIdentifier getColumnName() {
        return columnName;
    }
}
