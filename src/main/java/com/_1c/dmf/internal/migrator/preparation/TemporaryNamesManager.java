/*
 * Hands out temporary table, column and index names of the form prefix_N that are not already
 * taken in existingObjects.
 */
package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.sql.SqlIdentifier;

import java8.util.function.Predicate;

class TemporaryNamesManager {
    private static final String TEMP_TABLE_NAME_PREFIX = "TempTableNameOnCommit";
    private static final String TEMP_COLUMN_NAME_PREFIX = "TempColumnNameOnCommit";
    private static final String TEMP_INDEX_NAME_PREFIX = "TempIndexNameOnCommit";
    private final DatabaseObjectCollection existingObjects;
    /**
     * The counters persist between calls, so each kind's numbers only grow. A name already handed
     * out is never returned again, even though it is not added to existingObjects.
     */
    private int tableCounter = 0;
    private int columnCounter = 0;
    private int indexCounter = 0;

    TemporaryNamesManager(DatabaseObjectCollection existingObjects) {
        this.existingObjects = existingObjects;
    }

    public SqlIdentifier getNextTempTableName() {
        tableCounter = getNextCounter(tableCounter, TEMP_TABLE_NAME_PREFIX,
                name -> existingObjects.getTableOrViewName(name) == null);
        return getSqlIdentifier(TEMP_TABLE_NAME_PREFIX, tableCounter);
    }

    public SqlIdentifier getNextTempColumnName(SqlIdentifier tableName) {
        // The column counter is shared by all tables, while the check uses only the given table's
        // columns.
        columnCounter = getNextCounter(columnCounter, TEMP_COLUMN_NAME_PREFIX,
                name -> !existingObjects.getColumnNames(tableName).contains(name));
        return getSqlIdentifier(TEMP_COLUMN_NAME_PREFIX, columnCounter);
    }

    public SqlIdentifier getNextTempIndexName() {
        indexCounter = getNextCounter(indexCounter, TEMP_INDEX_NAME_PREFIX,
                name -> existingObjects.getTablesWithIndex(name).isEmpty());
        return getSqlIdentifier(TEMP_INDEX_NAME_PREFIX, indexCounter);
    }

    /**
     * Starts one past the last counter and steps up until the check passes. If prefix_1 is taken,
     * the first call returns 2 and the next call starts testing at 3.
     */
    private int getNextCounter(int counter, String prefix, Predicate<SqlIdentifier> check){
        do {
            counter++;
        } while (!check.test(getSqlIdentifier(prefix, counter)));
        return counter;
    }

    private SqlIdentifier getSqlIdentifier(String prefix, int counter) {
        return SqlIdentifier.name(prefix + "_" + counter);
    }
}
