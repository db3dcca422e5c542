/*
 * Stand-in for the maker's class of the same name: the indexes a migration creates once the data
 * is in place.
 */
package com._1c.dmf.model.migration;

import com._1c.dmf.sql.operators.CreateIndexOperator;

import java.util.List;

public final class IndexCreation {
    private final List<CreateIndexOperator> newIndexes;

    public IndexCreation(List<CreateIndexOperator> newIndexes) {
        this.newIndexes = List.copyOf(newIndexes);
    }

    public List<CreateIndexOperator> getNewIndexes() {
        return newIndexes;
    }
}
