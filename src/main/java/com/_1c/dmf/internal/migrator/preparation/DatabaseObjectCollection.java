/*
 * Snapshot of the objects a database holds when a migration is prepared: tables and views by
 * name, the tables that hold an index of a name, and the column names of each table.
 */
package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.internal.migrator.DbObjectName;
import com._1c.dmf.sql.SqlIdentifier;
import com.e1c.annotations.Nullable;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

public class DatabaseObjectCollection {
    private final ImmutableMap<SqlIdentifier, DbObjectName> tablesAndViews;
    /**
     * Index name to the tables that hold an index of that name.
     */
    private final ImmutableMultimap<SqlIdentifier, SqlIdentifier> indexes;
    /**
     * Table name to its column names.
     */
    private final ImmutableMultimap<SqlIdentifier, SqlIdentifier> columns;

    public static DatabaseObjectCollection databaseObjectCollection(
            ImmutableMap<SqlIdentifier, DbObjectName> tablesAndViews,
            ImmutableMultimap<SqlIdentifier, SqlIdentifier> indexes,
            ImmutableMultimap<SqlIdentifier, SqlIdentifier> columns) {
        return new DatabaseObjectCollection(tablesAndViews, indexes, columns);
    }

    private DatabaseObjectCollection(ImmutableMap<SqlIdentifier, DbObjectName> tablesAndViews,
            ImmutableMultimap<SqlIdentifier, SqlIdentifier> indexes,
            ImmutableMultimap<SqlIdentifier, SqlIdentifier> columns) {
        this.tablesAndViews = tablesAndViews;
        this.indexes = indexes;
        this.columns = columns;
    }

    /**
     * @return the table or view of that name, {@code null} if there is none
     */
    @Nullable
    public DbObjectName getTableOrViewName(SqlIdentifier name) {
        return tablesAndViews.get(name);
    }

    public Set<SqlIdentifier> getTablesWithIndex(SqlIdentifier indexName) {
        return ImmutableSet.copyOf(indexes.get(indexName));
    }

    public Set<SqlIdentifier> getColumnNames(SqlIdentifier tableName) {
        return ImmutableSet.copyOf(columns.get(tableName));
    }
}
