/*
 * Stand-in part of the maker's SQL framework: a data source over a JDBC URL of an H2, PostgreSQL or
 * SQLite database. Each connection and each introspection call opens its own JDBC connection, so the
 * URL must name a database that outlives its connections (an H2 in-memory database needs
 * DB_CLOSE_DELAY=-1).
 */
package com._1c.dmf.sqlframework;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Objects;

public final class JdbcSqlDataSource implements ISqlDataSource {
    private final String url;

    public JdbcSqlDataSource(String url) {
        this.url = Objects.requireNonNull(url, "url must not be null");
    }

    @Override
    public ISqlConnection getSqlConnection() {
        Connection connection = connect();
        try {
            return new JdbcSqlConnection(connection,
                    new SqlRenderer(SqlRenderer.Dialect.of(connection.getMetaData().getDatabaseProductName())));
        } catch (SQLException | RuntimeException e) {
            JdbcSqlConnection.closeQuietly(connection, e);
            throw JdbcSqlConnection.failure(url, e);
        }
    }

    @Override
    public IDatabaseIntrospection getIntrospection() {
        return new JdbcDatabaseIntrospection(this);
    }

    Connection connect() {
        try {
            return DriverManager.getConnection(url);
        } catch (SQLException e) {
            throw JdbcSqlConnection.failure(url, e);
        }
    }
}
