/*
 * Stand-in part of the maker's SQL framework: reads the schema of a data source's connection from
 * JDBC metadata at each call. Only PostgreSQL marks an index as clustered (pg_index.indisclustered).
 */
package com._1c.dmf.sqlframework;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.Column;
import com._1c.dmf.sql.operators.CreateIndexOperator;
import com._1c.dmf.sql.operators.CreateTableOperator;
import com._1c.dmf.sql.operators.SqlOperators;
import com._1c.dmf.sql.types.DataType;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class JdbcDatabaseIntrospection implements IDatabaseIntrospection {
    private static final String CLUSTERED_INDEXES = "SELECT c.relname FROM pg_index x"
            + " JOIN pg_class c ON c.oid = x.indexrelid JOIN pg_namespace n ON n.oid = c.relnamespace"
            + " WHERE x.indisclustered AND n.nspname = ?";

    private interface Reader<T> {
        T read(Connection connection, DatabaseMetaData metaData) throws SQLException;
    }

    private final JdbcSqlDataSource dataSource;

    JdbcDatabaseIntrospection(JdbcSqlDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public boolean tableExists(SqlIdentifier tableName) {
        return read((connection, metaData) -> objectNames(connection, "TABLE").contains(tableName.getName()));
    }

    @Override
    public List<CreateTableOperator> getTables() {
        return read((connection, metaData) -> {
            Map<String, List<Column>> tables = new LinkedHashMap<>();
            for (String table : objectNames(connection, "TABLE")) {
                tables.put(table, new ArrayList<>());
            }
            // rows come ordered by table and ordinal position; the type is kept by its database name
            try (ResultSet columns = metaData.getColumns(connection.getCatalog(), connection.getSchema(), "%", "%")) {
                while (columns.next()) {
                    List<Column> tableColumns = tables.get(columns.getString("TABLE_NAME"));
                    if (tableColumns != null) {
                        tableColumns.add(SqlOperators.column(SqlIdentifier.name(columns.getString("COLUMN_NAME")),
                                SqlOperators.define(new DataType(columns.getString("TYPE_NAME"), 0))));
                    }
                }
            }
            List<CreateTableOperator> result = new ArrayList<>();
            tables.forEach((table, columns) -> result.add(SqlOperators.createTable(SqlIdentifier.name(table), columns)));
            return result;
        });
    }

    @Override
    public List<CreateIndexOperator> getIndexes() {
        return read((connection, metaData) -> {
            Set<String> clustered = new HashSet<>();
            if (SqlRenderer.Dialect.of(metaData.getDatabaseProductName()) == SqlRenderer.Dialect.POSTGRESQL) {
                for (List<Object> row : JdbcSqlConnection.rows(connection, CLUSTERED_INDEXES, connection.getSchema())) {
                    clustered.add((String) row.get(0));
                }
            }
            List<CreateIndexOperator> result = new ArrayList<>();
            for (String table : objectNames(connection, "TABLE")) {
                Map<String, Boolean> uniqueByIndex = new LinkedHashMap<>();
                Map<String, TreeMap<Integer, SqlIdentifier>> columnsByIndex = new LinkedHashMap<>();
                try (ResultSet rows = metaData.getIndexInfo(connection.getCatalog(), connection.getSchema(), table,
                        false, false)) {
                    while (rows.next()) {
                        String index = rows.getString("INDEX_NAME");
                        if (index == null || rows.getShort("TYPE") == DatabaseMetaData.tableIndexStatistic) {
                            continue;
                        }
                        uniqueByIndex.put(index, !rows.getBoolean("NON_UNIQUE"));
                        columnsByIndex.computeIfAbsent(index, name -> new TreeMap<>())
                                .put(rows.getInt("ORDINAL_POSITION"), SqlIdentifier.name(rows.getString("COLUMN_NAME")));
                    }
                }
                uniqueByIndex.forEach((index, unique) -> result.add(SqlOperators.createIndex(SqlIdentifier.name(index),
                        SqlIdentifier.name(table), unique,
                        clustered.contains(index) ? SqlOperators.clustered() : SqlOperators.nonClustered(),
                        new ArrayList<>(columnsByIndex.get(index).values()))));
            }
            return result;
        });
    }

    @Override
    public List<String> getViewNames() {
        return read((connection, metaData) -> objectNames(connection, "VIEW"));
    }

    /**
     * @param type TABLE or VIEW; H2 calls a table BASE TABLE
     */
    private static List<String> objectNames(Connection connection, String type) throws SQLException {
        List<String> names = new ArrayList<>();
        try (ResultSet rows = connection.getMetaData().getTables(connection.getCatalog(), connection.getSchema(), "%",
                null)) {
            while (rows.next()) {
                String rowType = rows.getString("TABLE_TYPE");
                if (type.equals(rowType) || ("TABLE".equals(type) && "BASE TABLE".equals(rowType))) {
                    names.add(rows.getString("TABLE_NAME"));
                }
            }
        }
        return names;
    }

    private <T> T read(Reader<T> reader) {
        try (Connection connection = dataSource.connect()) {
            return reader.read(connection, connection.getMetaData());
        } catch (SQLException e) {
            throw JdbcSqlConnection.failure("Introspection", e);
        }
    }
}
