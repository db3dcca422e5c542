/*
 * Stand-in for the maker's interface of the same name: runs SQL operators on one connection.
 * Database errors come out as unchecked exceptions.
 */
package com._1c.dmf.sqlframework;

import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.SqlOperator;

import java.util.List;
import java.util.Map;

public interface ISqlConnection extends AutoCloseable {

    void execute(SqlOperator operator);

    /**
     * @return the number of rows changed
     */
    int update(SqlOperator operator);

    /**
     * @param parameters values of named parameters; the expressions of this stand-in have none
     * @return the rows, which stay readable over commits of this connection
     */
    ISqlRowSet executeQuery(SqlOperator query, Map<String, ?> parameters);

    void executeBatch(List<SqlOperator> operators);

    void beginTransaction();

    /**
     * Commits the transaction begun by {@link #beginTransaction()} and ends it.
     */
    void commit();

    @Override
    void close();
}
