/*
 * Stand-in for the maker's interface of the same name: the rows of a source, read forward.
 */
package com._1c.dmf.source;

public interface IRowSet extends AutoCloseable {

    boolean next();

    /**
     * @return the current row
     */
    IRow getRow();

    @Override
    void close();
}
