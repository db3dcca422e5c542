/*
 * Stand-in for the maker's enum of the same name: the kinds of database objects.
 */
package com._1c.dmf.sql;

public enum DbObjectType {
    TABLE,
    COLUMN,
    INDEX,
    VIEW,
    CONSTRAINT
}
