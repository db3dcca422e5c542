/*
 * Stores a serialized migration as one binary value inside the migrated database itself, in a
 * one-column table named Migration. The table's existence serves as the flag: migrationExists asks
 * the data source's introspection, saveMigration creates the table and inserts one row,
 * loadMigration reads that row back, and deleteMigration drops the whole table. Each operation
 * opens its own connection and closes it through try-with-resources.
 */
package com._1c.dmf.internal.migrator;

import static com._1c.dmf.sql.SqlIdentifier.name;
import static com._1c.dmf.sql.expressions.SqlExpressions.column;
import static com._1c.dmf.sql.expressions.SqlExpressions.constant;
import static com._1c.dmf.sql.operators.SqlOperators.assign;
import static com._1c.dmf.sql.operators.SqlOperators.column;
import static com._1c.dmf.sql.operators.SqlOperators.columns;
import static com._1c.dmf.sql.operators.SqlOperators.createTable;
import static com._1c.dmf.sql.operators.SqlOperators.define;
import static com._1c.dmf.sql.operators.SqlOperators.dropTable;
import static com._1c.dmf.sql.operators.SqlOperators.dual;
import static com._1c.dmf.sql.operators.SqlOperators.from;
import static com._1c.dmf.sql.operators.SqlOperators.insert;
import static com._1c.dmf.sql.operators.SqlOperators.into;
import static com._1c.dmf.sql.operators.SqlOperators.select;
import static com._1c.dmf.sql.operators.SqlOperators.table;
import static com._1c.dmf.sql.types.CommonTypes.binaryData;
import static com.google.common.base.Preconditions.checkNotNull;
import static java.util.Collections.emptyMap;

import com._1c.dmf.migrator.IPersistenceManager;
import com._1c.dmf.migrator.MigratorException;
import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.TableReference;
import com._1c.dmf.sqlframework.ISqlConnection;
import com._1c.dmf.sqlframework.ISqlDataSource;

/**
 * Реализация интерфейса хранения миграции в едином хранилище с данными.
 *
 * Все данные хранятся в таблице в базе данной SQL-источника данных.
 *
 */
public class EmbeddedPersistenceManager implements IPersistenceManager {

    private static final SqlIdentifier TABLE_NAME = name("Migration");
    private static final SqlIdentifier DATA_COLUMN = name("Data");

    private final ISqlDataSource sqlDataSource;

    public EmbeddedPersistenceManager(ISqlDataSource sqlDataSource) {
        checkNotNull(sqlDataSource, "sqlDataSource must not be null");
        this.sqlDataSource = sqlDataSource;
    }

    /**
     * Refuses to overwrite: saving while the table exists throws instead of adding a second row,
     * which loadMigration would reject anyway.
     */
    @Override
    public void saveMigration(byte[] data) {
        checkNotNull(data, "migration must not be null");
        if (migrationExists()) {
            throw new MigratorException(IMessagesList.Messages.data_source_already_contains_migration());
        }
        try (ISqlConnection sqlConnection = sqlDataSource.getSqlConnection()) {
            // Table creation and the insert run on the same connection. The row is written as
            // INSERT ... SELECT of a constant from dual, a one-row source, so exactly one row is
            // added.
            sqlConnection.execute(createTable(TABLE_NAME, column(DATA_COLUMN, define(binaryData()))));

            sqlConnection.update(insert(
                            into(TABLE_NAME),
                            columns(DATA_COLUMN),
                            select(
                                    columns(assign(DATA_COLUMN, constant(data))),
                                    from(dual()))));
        }
    }

    @Override
    public boolean migrationExists() {
        return sqlDataSource.getIntrospection().tableExists(TABLE_NAME);
    }

    @Override
    public byte[] loadMigration() {
        TableReference migrationTable = table(TABLE_NAME);
        try (ISqlConnection sqlConnection = sqlDataSource.getSqlConnection();
                ISqlRowSet sqlRowSet = sqlConnection.executeQuery(
                        select(
                                columns(assign(DATA_COLUMN, column(migrationTable, DATA_COLUMN))),
                                from(migrationTable)),
                        emptyMap()
                )
        ) {
            // The table must hold exactly one row: no rows, or a second row after the first,
            // raises MigratorException instead of choosing one.
            if (!sqlRowSet.next()) {
                throw new MigratorException(IMessagesList.Messages.migration_table_has_no_rows());
            }
            byte[] data = sqlRowSet.getBytes(DATA_COLUMN);
            if (sqlRowSet.next()) {
                throw new MigratorException(IMessagesList.Messages.migration_table_has_more_than_one_row());
            }
            return data;
        }
    }

    @Override
    public void deleteMigration() {
        try (ISqlConnection sqlConnection = sqlDataSource.getSqlConnection()) {
            // Dropping the table removes the stored data and the existence flag together, so
            // migrationExists returns false afterwards.
            sqlConnection.execute(dropTable(TABLE_NAME));
        }
    }
}
