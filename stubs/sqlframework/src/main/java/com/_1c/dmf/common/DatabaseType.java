/*
 * Stand-in for the maker's enum of the same name: the database types a data source may be of.
 */
package com._1c.dmf.common;

public enum DatabaseType {
    MS_SQL_SERVER,
    POSTGRESQL,
    DBENG8,
    SQLITE,
    H2,
    ORACLE
}
