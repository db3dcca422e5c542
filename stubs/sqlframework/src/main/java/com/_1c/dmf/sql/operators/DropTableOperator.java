/*
 * Stand-in for the maker's class of the same name: DROP TABLE.
 */
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;

public final class DropTableOperator extends SqlOperator {
    private final SqlIdentifier name;

    DropTableOperator(SqlIdentifier name) {
        this.name = name;
    }

    public SqlIdentifier getName() {
        return name;
    }
}
