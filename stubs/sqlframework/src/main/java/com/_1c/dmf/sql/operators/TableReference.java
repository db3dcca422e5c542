/*
 * Stand-in for the maker's class of the same name: a table or view named in a query, or the
 * one-row dual source when it has no name.
 */
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;

import java.io.Serializable;

public final class TableReference implements Serializable {
    private final SqlIdentifier name;

    TableReference(SqlIdentifier name) {
        this.name = name;
    }

    /**
     * @return the table's name, null for dual
     */
    public SqlIdentifier getName() {
        return name;
    }
}
