/*
 * Stand-in for the maker's class of the same name: the base of SQL expressions. Subclasses are plain
 * serializable values; com._1c.dmf.sqlframework turns them into SQL text.
 */
package com._1c.dmf.sql;

import java.io.Serializable;

public abstract class SqlExpression implements Serializable {
}
