/*
 * Stand-in for the maker's class of the same name: the names of a control's columns, handed to the
 * caller's row converter factory.
 */
package com._1c.dmf.model.migration;

import java.io.Serializable;
import java.util.List;

public final class ResultMapping implements Serializable {
    private final List<String> columnNames;

    public ResultMapping(List<String> columnNames) {
        this.columnNames = List.copyOf(columnNames);
    }

    public List<String> getColumnNames() {
        return columnNames;
    }
}
