/*
 * Stand-in for the maker's class of the same name: the base of SQL operators. Subclasses are plain
 * serializable values; com._1c.dmf.sqlframework turns them into SQL text.
 */
package com._1c.dmf.sql;

import java.io.Serializable;

public abstract class SqlOperator implements Serializable {
}
