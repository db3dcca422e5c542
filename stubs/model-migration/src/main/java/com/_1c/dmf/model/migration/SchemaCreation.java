/*
 * Stand-in for the maker's class of the same name: the tables, columns and views a migration
 * creates.
 */
package com._1c.dmf.model.migration;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.Column;
import com._1c.dmf.sql.operators.CreateViewOperator;

import java.util.List;
import java.util.Objects;

public final class SchemaCreation {
    private final List<NewTable> newTables;
    private final List<ChangedTable> changedTables;
    private final List<CreateViewOperator> views;

    public SchemaCreation(List<NewTable> newTables, List<ChangedTable> changedTables, List<CreateViewOperator> views) {
        this.newTables = List.copyOf(newTables);
        this.changedTables = List.copyOf(changedTables);
        this.views = List.copyOf(views);
    }

    public List<NewTable> getNewTables() {
        return newTables;
    }

    public List<ChangedTable> getChangedTables() {
        return changedTables;
    }

    public List<CreateViewOperator> getViews() {
        return views;
    }

    public static final class NewTable {
        private final SqlIdentifier name;
        private final List<Column> columns;
        private final ClusteredIndex clusteredIndex;

        /**
         * @param clusteredIndex the table's clustered index, null when it has none
         */
        public NewTable(SqlIdentifier name, List<Column> columns, ClusteredIndex clusteredIndex) {
            this.name = Objects.requireNonNull(name);
            this.columns = List.copyOf(columns);
            this.clusteredIndex = clusteredIndex;
        }

        public SqlIdentifier getName() {
            return name;
        }

        public List<Column> getColumns() {
            return columns;
        }

        public boolean hasClusteredIndex() {
            return clusteredIndex != null;
        }

        public ClusteredIndex getClusteredIndex() {
            return clusteredIndex;
        }
    }

    public static final class ClusteredIndex {
        private final SqlIdentifier name;
        private final boolean unique;
        private final List<SqlIdentifier> columns;

        public ClusteredIndex(SqlIdentifier name, boolean unique, List<SqlIdentifier> columns) {
            this.name = Objects.requireNonNull(name);
            this.unique = unique;
            this.columns = List.copyOf(columns);
        }

        public SqlIdentifier getName() {
            return name;
        }

        public boolean isUnique() {
            return unique;
        }

        public List<SqlIdentifier> getColumns() {
            return columns;
        }
    }

    public static final class ChangedTable {
        private final SqlIdentifier tableName;
        private final List<Column> newColumns;

        public ChangedTable(SqlIdentifier tableName, List<Column> newColumns) {
            this.tableName = Objects.requireNonNull(tableName);
            this.newColumns = List.copyOf(newColumns);
        }

        public SqlIdentifier getTableName() {
            return tableName;
        }

        public List<Column> getNewColumns() {
            return newColumns;
        }
    }
}
