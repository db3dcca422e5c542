/*
 * Stand-in for the maker's interface of the same name: where connections to one database come from.
 */
package com._1c.dmf.sqlframework;

public interface ISqlDataSource {

    /**
     * @return a new connection, in auto-commit mode; the caller closes it
     */
    ISqlConnection getSqlConnection();

    IDatabaseIntrospection getIntrospection();
}
