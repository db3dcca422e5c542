/*
 * Stand-in for the maker's interface of the same name: the rows of a query, read forward.
 */
package com._1c.dmf.sql;

public interface ISqlRowSet extends AutoCloseable {

    boolean next();

    byte[] getBytes(SqlIdentifier column);

    Object getObject(SqlIdentifier column);

    @Override
    void close();
}
