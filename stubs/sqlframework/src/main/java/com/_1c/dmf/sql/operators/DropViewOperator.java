/*
 * Stand-in for the maker's class of the same name: DROP VIEW.
 */
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;

public final class DropViewOperator extends SqlOperator {
    private final SqlIdentifier name;

    DropViewOperator(SqlIdentifier name) {
        this.name = name;
    }

    public SqlIdentifier getName() {
        return name;
    }
}
