/*
 * Stand-in part of the maker's SQL operators: UPDATE of a table's columns, reading from the table
 * itself or from another table reference.
 */
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlOperator;

import java.util.List;

public final class UpdateOperator extends SqlOperator {
    private final TableReference table;
    private final List<Assignment> assignments;
    private final TableReference from;

    UpdateOperator(TableReference table, List<Assignment> assignments, TableReference from) {
        this.table = table;
        this.assignments = assignments;
        this.from = from;
    }

    public TableReference getTable() {
        return table;
    }

    public List<Assignment> getAssignments() {
        return assignments;
    }

    public TableReference getFrom() {
        return from;
    }
}
