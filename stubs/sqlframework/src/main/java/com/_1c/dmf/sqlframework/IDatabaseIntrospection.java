/*
 * Stand-in for the maker's interface of the same name: the objects of the database's schema as
 * they are at the moment of each call.
 */
package com._1c.dmf.sqlframework;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.CreateIndexOperator;
import com._1c.dmf.sql.operators.CreateTableOperator;

import java.util.List;

public interface IDatabaseIntrospection {

    boolean tableExists(SqlIdentifier tableName);

    /**
     * @return the tables with their columns in order
     */
    List<CreateTableOperator> getTables();

    /**
     * @return the indexes of all tables, with their columns in order
     */
    List<CreateIndexOperator> getIndexes();

    List<String> getViewNames();
}
