/*
 * Stand-in part of the maker's SQL operators: what a column is defined as.
 */
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlType;

import java.io.Serializable;

public final class ColumnDefinition implements Serializable {
    private final SqlType type;

    ColumnDefinition(SqlType type) {
        this.type = type;
    }

    public SqlType getType() {
        return type;
    }
}
