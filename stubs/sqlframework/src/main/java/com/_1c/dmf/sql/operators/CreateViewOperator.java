/*
 * Stand-in for the maker's class of the same name: CREATE VIEW with its query as SQL text.
 */
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;

public final class CreateViewOperator extends SqlOperator {
    private final SqlIdentifier name;
    private final String query;

    CreateViewOperator(SqlIdentifier name, String query) {
        this.name = name;
        this.query = query;
    }

    public SqlIdentifier getName() {
        return name;
    }

    public String getQuery() {
        return query;
    }
}
