/*
 * Stand-in for the maker's class of the same name: the objects a migration deletes once it is
 * done.
 */
package com._1c.dmf.model.migration;

import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.SqlIdentifier;

import java.util.List;
import java.util.Objects;

public final class Clear {
    private final List<DeletedObject> deletedObjects;

    public Clear(List<DeletedObject> deletedObjects) {
        this.deletedObjects = List.copyOf(deletedObjects);
    }

    public List<DeletedObject> getDeletedObjects() {
        return deletedObjects;
    }

    public static final class DeletedObject {
        private final DbObjectType dbType;
        private final SqlIdentifier parentName;
        private final SqlIdentifier name;

        /**
         * @param parentName the table of a column or index, null for a table or view
         */
        public DeletedObject(DbObjectType dbType, SqlIdentifier parentName, SqlIdentifier name) {
            this.dbType = Objects.requireNonNull(dbType);
            this.parentName = parentName;
            this.name = Objects.requireNonNull(name);
        }

        public DbObjectType getDbType() {
            return dbType;
        }

        public SqlIdentifier getParentName() {
            return parentName;
        }

        public SqlIdentifier getName() {
            return name;
        }
    }
}
