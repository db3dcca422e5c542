/*
 * Stand-in for the maker's interface of the same name: one row of a source.
 */
package com._1c.dmf.source;

import com._1c.dmf.sql.SqlIdentifier;

public interface IRow {

    /**
     * @return the column's value, null for SQL NULL
     * @throws IllegalArgumentException if no source of the row has that alias
     */
    Object getObject(String sourceAlias, SqlIdentifier columnName);
}
