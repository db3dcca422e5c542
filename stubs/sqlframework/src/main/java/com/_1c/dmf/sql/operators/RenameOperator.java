/*
 * Stand-in for the maker's class of the same name: renames a table, view, column or index; columns
 * and indexes name their table as the parent.
 */
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;

public final class RenameOperator extends SqlOperator {
    private final DbObjectType objectType;
    private final SqlIdentifier parentName;
    private final SqlIdentifier oldName;
    private final SqlIdentifier newName;

    RenameOperator(DbObjectType objectType, SqlIdentifier parentName, SqlIdentifier oldName, SqlIdentifier newName) {
        this.objectType = objectType;
        this.parentName = parentName;
        this.oldName = oldName;
        this.newName = newName;
    }

    public DbObjectType getObjectType() {
        return objectType;
    }

    /**
     * @return the table of a column or index, null for a table or view
     */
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
