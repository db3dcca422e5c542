/*
 * Stand-in part of the maker's SQL framework: runs operators on one JDBC connection. A batch sends
 * each run of statements without parameters, and each run of one statement with other values, as
 * one JDBC batch. On SQLite, a rename of an index or a view creates it again under the new name
 * from its definition, read from the database when the operator becomes statements, and drops the
 * old one.
 */
package com._1c.dmf.sqlframework;

import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.operators.RenameOperator;
import com._1c.dmf.sql.operators.SqlOperators;
import com._1c.dmf.sqlframework.SqlRenderer.Statement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class JdbcSqlConnection implements ISqlConnection {
    /**
     * The table, uniqueness and columns in order of a SQLite index, one row a column.
     */
    private static final String SQLITE_INDEX = "SELECT m.\"tbl_name\", l.\"unique\", i.\"name\""
            + " FROM \"sqlite_master\" m JOIN pragma_index_list(m.\"tbl_name\") l ON l.\"name\" = m.\"name\""
            + " JOIN pragma_index_info(m.\"name\") i WHERE m.\"type\" = 'index' AND m.\"name\" = ? ORDER BY i.\"seqno\"";
    private static final String SQLITE_VIEW = "SELECT \"sql\" FROM \"sqlite_master\""
            + " WHERE \"type\" = 'view' AND \"name\" = ?";

    private final Connection connection;
    private final SqlRenderer renderer;

    JdbcSqlConnection(Connection connection, SqlRenderer renderer) {
        this.connection = connection;
        this.renderer = renderer;
    }

    @Override
    public void execute(SqlOperator operator) {
        update(operator);
    }

    @Override
    public int update(SqlOperator operator) {
        int count = 0;
        for (Statement statement : render(operator)) {
            try (PreparedStatement prepared = prepare(statement)) {
                prepared.execute();
                count += Math.max(prepared.getUpdateCount(), 0);
            } catch (SQLException e) {
                throw failure(statement.sql, e);
            }
        }
        return count;
    }

    private List<Statement> render(SqlOperator operator) {
        if (renderer.dialect != SqlRenderer.Dialect.SQLITE || !(operator instanceof RenameOperator)) {
            return renderer.render(operator);
        }
        RenameOperator rename = (RenameOperator) operator;
        List<Statement> statements = new ArrayList<>();
        switch (rename.getObjectType()) {
        case INDEX:
            List<List<Object>> rows = definition(SQLITE_INDEX, rename.getOldName());
            List<SqlIdentifier> columns = new ArrayList<>();
            rows.forEach(row -> columns.add(SqlIdentifier.name((String) row.get(2))));
            SqlIdentifier table = SqlIdentifier.name((String) rows.get(0).get(0));
            statements.addAll(renderer.render(SqlOperators.createIndex(rename.getNewName(), table,
                    ((Number) rows.get(0).get(1)).intValue() == 1, SqlOperators.nonClustered(), columns)));
            statements.addAll(renderer.render(SqlOperators.dropIndex(table, rename.getOldName())));
            return statements;
        case VIEW:
            statements.add(renderer.createSqliteView(rename.getNewName(),
                    (String) definition(SQLITE_VIEW, rename.getOldName()).get(0).get(0)));
            statements.addAll(renderer.render(SqlOperators.dropView(rename.getOldName())));
            return statements;
        default:
            return renderer.render(operator);
        }
    }

    /**
     * @return the rows that a query about one object gives, at least one
     */
    private List<List<Object>> definition(String sql, SqlIdentifier name) {
        List<List<Object>> rows;
        try {
            rows = rows(connection, sql, name.getName());
        } catch (SQLException e) {
            throw failure(sql, e);
        }
        if (rows.isEmpty()) {
            throw new IllegalStateException("No " + name.getName() + " in the database");
        }
        return rows;
    }

    /**
     * @return the rows of a query with one parameter
     */
    static List<List<Object>> rows(Connection connection, String sql, String parameter) throws SQLException {
        List<List<Object>> rows = new ArrayList<>();
        try (PreparedStatement prepared = connection.prepareStatement(sql)) {
            prepared.setString(1, parameter);
            try (ResultSet resultSet = prepared.executeQuery()) {
                while (resultSet.next()) {
                    List<Object> row = new ArrayList<>();
                    for (int i = 1; i <= resultSet.getMetaData().getColumnCount(); i++) {
                        row.add(resultSet.getObject(i));
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    @Override
    public ISqlRowSet executeQuery(SqlOperator query, Map<String, ?> parameters) {
        if (!parameters.isEmpty()) {
            throw new IllegalArgumentException("Named parameters are not supported: " + parameters.keySet());
        }
        Statement statement = renderer.render(query).get(0);
        PreparedStatement prepared = null;
        try {
            prepared = prepare(statement);
            return new RowSet(prepared, prepared.executeQuery());
        } catch (SQLException e) {
            closeQuietly(prepared, e);
            throw failure(statement.sql, e);
        }
    }

    @Override
    public void executeBatch(List<SqlOperator> operators) {
        List<Statement> statements = new ArrayList<>();
        for (SqlOperator operator : operators) {
            statements.addAll(render(operator));
        }
        int start = 0;
        while (start < statements.size()) {
            Statement first = statements.get(start);
            int end = start + 1;
            while (end < statements.size() && (first.parameters.isEmpty() ? statements.get(end).parameters.isEmpty()
                    : first.sql.equals(statements.get(end).sql))) {
                end++;
            }
            executeJdbcBatch(statements.subList(start, end));
            start = end;
        }
    }

    private void executeJdbcBatch(List<Statement> batch) {
        Statement first = batch.get(0);
        try {
            if (first.parameters.isEmpty()) {
                try (java.sql.Statement jdbcStatement = connection.createStatement()) {
                    for (Statement statement : batch) {
                        jdbcStatement.addBatch(statement.sql);
                    }
                    jdbcStatement.executeBatch();
                }
            } else {
                try (PreparedStatement prepared = connection.prepareStatement(first.sql)) {
                    for (Statement statement : batch) {
                        bind(prepared, statement.parameters);
                        prepared.addBatch();
                    }
                    prepared.executeBatch();
                }
            }
        } catch (SQLException e) {
            throw failure(first.sql, e);
        }
    }

    @Override
    public void beginTransaction() {
        try {
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw failure("BEGIN", e);
        }
    }

    @Override
    public void commit() {
        try {
            connection.commit();
            connection.setAutoCommit(true);
        } catch (SQLException e) {
            throw failure("COMMIT", e);
        }
    }

    @Override
    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            throw failure("CLOSE", e);
        }
    }

    private PreparedStatement prepare(Statement statement) throws SQLException {
        PreparedStatement prepared = connection.prepareStatement(statement.sql);
        bind(prepared, statement.parameters);
        return prepared;
    }

    private static void bind(PreparedStatement prepared, List<Object> parameters) throws SQLException {
        for (int i = 0; i < parameters.size(); i++) {
            prepared.setObject(i + 1, parameters.get(i));
        }
    }

    static IllegalStateException failure(String what, Exception e) {
        return new IllegalStateException(what + ": " + e.getMessage(), e);
    }

    static void closeQuietly(AutoCloseable closeable, Exception failure) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                failure.addSuppressed(e);
            }
        }
    }

    private static final class RowSet implements ISqlRowSet {
        private final PreparedStatement statement;
        private final ResultSet resultSet;

        RowSet(PreparedStatement statement, ResultSet resultSet) {
            this.statement = statement;
            this.resultSet = resultSet;
        }

        @Override
        public boolean next() {
            try {
                return resultSet.next();
            } catch (SQLException e) {
                throw failure("NEXT", e);
            }
        }

        @Override
        public byte[] getBytes(SqlIdentifier column) {
            try {
                return resultSet.getBytes(column.getName());
            } catch (SQLException e) {
                throw failure(column.getName(), e);
            }
        }

        @Override
        public Object getObject(SqlIdentifier column) {
            try {
                return resultSet.getObject(column.getName());
            } catch (SQLException e) {
                throw failure(column.getName(), e);
            }
        }

        @Override
        public void close() {
            try {
                statement.close();
            } catch (SQLException e) {
                throw failure("CLOSE", e);
            }
        }
    }
}
