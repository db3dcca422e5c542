/*
 * Wraps one test database on H2, SQLite or PostgreSQL. The factory methods choose the JDBC URL,
 * and the migrators handed out work through a JdbcSqlDataSource on that URL. Setup and data checks
 * use plain JDBC with a new connection per call. tables(), indexes(), views() and
 * migrationStored() read the schema through the data source's introspection and return sorted
 * values that assertions can compare. close() does work only for PostgreSQL, whose schema it
 * drops.
 */
package com._1c.dmf.migrator;

import static com._1c.dmf.sql.SqlIdentifier.name;

import com._1c.dmf.common.DatabaseType;
import com._1c.dmf.sourceframework.SourceProcessorFactory;
import com._1c.dmf.sql.operators.CreateIndexOperator;
import com._1c.dmf.sql.operators.CreateTableOperator;
import com._1c.dmf.sqlframework.IDatabaseIntrospection;
import com._1c.dmf.sqlframework.ISqlConnection;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com._1c.dmf.sqlframework.JdbcSqlDataSource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A database for one test, reached by plain JDBC for setup and checks, and by the migrator.
 */
final class TestDatabase implements AutoCloseable {
    /**
     * Shared by all instances, so every H2 database gets a distinct name: test1, test2, and so on.
     */
    private static final AtomicInteger H2_COUNTER = new AtomicInteger();

    final DatabaseType type;
    final String url;
    final ISqlDataSource dataSource;
    /**
     * Null for H2 and SQLite; otherwise the schema that close() drops.
     */
    private final String postgresqlSchema;

    /**
     * @param type the migrator's type; MS_SQL_SERVER and DBENG8 run on H2 as their stand-in
     */
    static TestDatabase h2(DatabaseType type) {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open.
        // Without it the data would vanish between helper calls, since each helper opens and
        // closes its own connection.
        return new TestDatabase(type, "jdbc:h2:mem:test" + H2_COUNTER.incrementAndGet() + ";DB_CLOSE_DELAY=-1", null);
    }

    static TestDatabase sqlite(Path folder) {
        // JUnit removes the folder after the test, so close() has nothing to drop here.
        return new TestDatabase(DatabaseType.SQLITE, "jdbc:sqlite:" + folder.resolve("test.db"), null);
    }

    /**
     * A schema of its own on the server that -Dpostgresql.url names, dropped on close.
     */
    static TestDatabase postgresql() throws SQLException {
        // The default applies when the postgresql.url system property is not set.
        String url = System.getProperty("postgresql.url", "jdbc:postgresql://localhost:5432/test?user=postgres");
        // The hyphens are stripped so the name is a plain identifier that CREATE SCHEMA and DROP
        // SCHEMA take unquoted.
        String schema = "test_" + UUID.randomUUID().toString().replace("-", "");
        try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement()) {
            statement.execute("CREATE SCHEMA " + schema);
        }
        // With the default URL this gives "...?user=postgres&currentSchema=test_...".
        // currentSchema makes unqualified names resolve in the new schema, for the migrator and
        // for the JDBC helpers alike.
        return new TestDatabase(DatabaseType.POSTGRESQL, url + (url.contains("?") ? "&" : "?") + "currentSchema=" + schema,
                schema);
    }

    private TestDatabase(DatabaseType type, String url, String postgresqlSchema) {
        this.type = type;
        this.url = url;
        this.postgresqlSchema = postgresqlSchema;
        // Built once; every migrator and every introspection call share this data source.
        this.dataSource = new JdbcSqlDataSource(url);
    }

    IMigrator migrator() {
        // Each call builds a new migrator on the same data source.
        return new MigratorFactory(new SourceProcessorFactory()).create(type, dataSource);
    }

    /**
     * @param batchSizes receives the number of operators of each batch the migrator sends
     */
    IMigrator migrator(List<Integer> batchSizes) {
        ISqlDataSource recording = new ISqlDataSource() {
            @Override
            public ISqlConnection getSqlConnection() {
                ISqlConnection connection = dataSource.getSqlConnection();
                // Every connection the migrator asks for is wrapped in its own proxy, which
                // records batch sizes and forwards every call.
                return (ISqlConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[] { ISqlConnection.class }, (proxy, method, args) -> {
                            if (method.getName().equals("executeBatch")) {
                                // The first argument is taken to be the list of operators in the
                                // batch, so its size is what gets recorded.
                                batchSizes.add(((List<?>) args[0]).size());
                            }
                            try {
                                return method.invoke(connection, args);
                            } catch (InvocationTargetException e) {
                                // Rethrows the exception the connection itself threw, such as an
                                // SQLException, instead of the reflection wrapper.
                                throw e.getCause();
                            }
                        });
            }

            @Override
            public IDatabaseIntrospection getIntrospection() {
                // Introspection passes straight through and is not recorded.
                return dataSource.getIntrospection();
            }
        };
        return new MigratorFactory(new SourceProcessorFactory()).create(type, recording);
    }

    void execute(String... statements) throws SQLException {
        // Statements run in the given order on one connection; the first failure throws and skips
        // the rest.
        try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
    }

    /**
     * Inserts rows (i, "name i") for i from 1 to count into the columns Id and Name of a table.
     */
    void insertRows(String table, int count) throws SQLException {
        // The quoted name keeps the table's exact case; the table needs Id and Name columns.
        try (Connection connection = DriverManager.getConnection(url); PreparedStatement insert = connection
                .prepareStatement("INSERT INTO \"" + table + "\" (\"Id\", \"Name\") VALUES (?, ?)")) {
            for (int i = 1; i <= count; i++) {
                insert.setInt(1, i);
                insert.setString(2, "name " + i);
                insert.addBatch();
            }
            // All rows go in one batch; for example, 1500 rows for Customer.
            insert.executeBatch();
        }
    }

    List<List<Object>> query(String sql) throws SQLException {
        List<List<Object>> rows = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement();
                ResultSet resultSet = statement.executeQuery(sql)) {
            while (resultSet.next()) {
                List<Object> row = new ArrayList<>();
                for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                    Object value = resultSet.getObject(i);
                    // Every number becomes an int, so results compare equal to List.of(1500)
                    // whichever numeric type the driver returns.
                    row.add(value instanceof Number ? (Object) ((Number) value).intValue() : value);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * @return table name to its column names, in order
     */
    Map<String, List<String>> tables() {
        // A TreeMap keeps names sorted, which matters where a caller copies keySet() into a list.
        Map<String, List<String>> tables = new TreeMap<>();
        for (CreateTableOperator table : introspection().getTables()) {
            List<String> columns = new ArrayList<>();
            table.getColumns().forEach(column -> columns.add(column.getName().getName()));
            tables.put(table.getTableName().getName(), columns);
        }
        return tables;
    }

    /**
     * @return each index as table.index(columns), with the unique and clustered marks
     */
    TreeSet<String> indexes() {
        TreeSet<String> indexes = new TreeSet<>();
        for (CreateIndexOperator index : introspection().getIndexes()) {
            // For example, "Customer.CustomerRank[Rank]": the column list prints in brackets, and
            // a TreeSet gives a fixed order.
            indexes.add(index.getTableName() + "." + index.getIndexName() + index.getColumnNames()
                    + (index.isUnique() ? " unique" : "") + (index.isClustered() ? " clustered" : ""));
        }
        return indexes;
    }

    TreeSet<String> views() {
        return new TreeSet<>(introspection().getViewNames());
    }

    boolean migrationStored() {
        // The Migration table exists while the migrator holds a stored migration.
        return introspection().tableExists(name("Migration"));
    }

    private IDatabaseIntrospection introspection() {
        return dataSource.getIntrospection();
    }

    @Override
    public void close() throws SQLException {
        if (postgresqlSchema != null) {
            // CASCADE also removes every table, index and view the test left in the schema.
            execute("DROP SCHEMA " + postgresqlSchema + " CASCADE");
        }
    }
}
