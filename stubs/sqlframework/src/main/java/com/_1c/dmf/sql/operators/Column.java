/*
 * Stand-in for the maker's class of the same name: a column of a created table.
 */
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;

import java.io.Serializable;

public final class Column implements Serializable {
    private final SqlIdentifier name;
    private final ColumnDefinition definition;

    Column(SqlIdentifier name, ColumnDefinition definition) {
        this.name = name;
        this.definition = definition;
    }

    public SqlIdentifier getName() {
        return name;
    }

    public ColumnDefinition getDefinition() {
        return definition;
    }
}
