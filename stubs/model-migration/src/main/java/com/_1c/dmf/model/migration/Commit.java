/*
 * Stand-in for the maker's class of the same name: the renames and clustered index changes that
 * make a migration's result the schema in use.
 */
package com._1c.dmf.model.migration;

import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.SqlIdentifier;

import java.util.List;
import java.util.Objects;

public final class Commit {
    private final List<RenameOperation> renameOperations;
    private final List<ClusteredIndexChanges> changedClusteredIndexes;

    public Commit(List<RenameOperation> renameOperations, List<ClusteredIndexChanges> changedClusteredIndexes) {
        this.renameOperations = List.copyOf(renameOperations);
        this.changedClusteredIndexes = List.copyOf(changedClusteredIndexes);
    }

    public List<RenameOperation> getRenameOperations() {
        return renameOperations;
    }

    public List<ClusteredIndexChanges> getChangedClusteredIndexes() {
        return changedClusteredIndexes;
    }

    public static final class RenameOperation {
        private final DbObjectType dbObjectType;
        private final SqlIdentifier parentName;
        private final SqlIdentifier oldName;
        private final SqlIdentifier newName;

        /**
         * @param parentName the table of a column or index, null for a table or view
         */
        public RenameOperation(DbObjectType dbObjectType, SqlIdentifier parentName, SqlIdentifier oldName,
                SqlIdentifier newName) {
            this.dbObjectType = Objects.requireNonNull(dbObjectType);
            this.parentName = parentName;
            this.oldName = Objects.requireNonNull(oldName);
            this.newName = Objects.requireNonNull(newName);
        }

        public DbObjectType getDbObjectType() {
            return dbObjectType;
        }

        public SqlIdentifier getParentName() {
            return parentName;
        }

        public SqlIdentifier getOldName() {
            return oldName;
        }

        public SqlIdentifier getNewName() {
            return newName;
        }
    }

    /**
     * A table's clustered index before and after the commit.
     */
    public static final class ClusteredIndexChanges {
        private final ClusteredIndex oldIndex;
        private final ClusteredIndex newIndex;

        /**
         * @param oldIndex the index clustered before, null when there was none
         */
        public ClusteredIndexChanges(ClusteredIndex oldIndex, ClusteredIndex newIndex) {
            this.oldIndex = oldIndex;
            this.newIndex = Objects.requireNonNull(newIndex);
        }

        public ClusteredIndex getOldIndex() {
            return oldIndex;
        }

        public ClusteredIndex getNewIndex() {
            return newIndex;
        }
    }

    public static final class ClusteredIndex {
        private final SqlIdentifier indexName;
        private final SqlIdentifier tableName;
        private final boolean unique;
        private final List<SqlIdentifier> columns;

        public ClusteredIndex(SqlIdentifier indexName, SqlIdentifier tableName, boolean unique,
                List<SqlIdentifier> columns) {
            this.indexName = Objects.requireNonNull(indexName);
            this.tableName = Objects.requireNonNull(tableName);
            this.unique = unique;
            this.columns = List.copyOf(columns);
        }

        public SqlIdentifier getIndexName() {
            return indexName;
        }

        public SqlIdentifier getTableName() {
            return tableName;
        }

        public boolean isUnique() {
            return unique;
        }

        public List<SqlIdentifier> getColumns() {
            return columns;
        }
    }
}
