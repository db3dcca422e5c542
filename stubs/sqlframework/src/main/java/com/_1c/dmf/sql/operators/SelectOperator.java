/*
 * Stand-in part of the maker's SQL operators: SELECT of named expressions, or of every column when
 * none is named, from one table reference.
 */
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlOperator;

import java.util.List;

public final class SelectOperator extends SqlOperator {
    private final List<Assignment> columns;
    private final TableReference from;

    SelectOperator(List<Assignment> columns, TableReference from) {
        this.columns = columns;
        this.from = from;
    }

    public List<Assignment> getColumns() {
        return columns;
    }

    public TableReference getFrom() {
        return from;
    }
}
