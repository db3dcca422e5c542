/*
 * Stand-in for the maker's class of the same name: every row of one table or view, whose columns
 * are read under an alias.
 */
package com._1c.dmf.source;

import com._1c.dmf.sql.SqlIdentifier;

import java.io.Serializable;
import java.util.Objects;

public final class Source implements Serializable {
    private final SqlIdentifier tableOrViewName;
    private final String alias;

    public static Source source(SqlIdentifier tableOrViewName, String alias) {
        return new Source(tableOrViewName, alias);
    }

    private Source(SqlIdentifier tableOrViewName, String alias) {
        this.tableOrViewName = Objects.requireNonNull(tableOrViewName, "tableOrViewName must not be null");
        this.alias = Objects.requireNonNull(alias, "alias must not be null");
    }

    public SqlIdentifier getTableOrViewName() {
        return tableOrViewName;
    }

    public String getAlias() {
        return alias;
    }
}
