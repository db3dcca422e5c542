/**
 * Stand-in for the maker's module of the same name: SQL identifiers, types, expressions and
 * operators as values, and a JDBC data source that runs them on H2, PostgreSQL or SQLite. The JDBC
 * driver of the database is found on the class or module path.
 */
module com._1c.dmf.sqlframework {
    requires java.sql;
    exports com._1c.dmf.common;
    exports com._1c.dmf.sql;
    exports com._1c.dmf.sql.expressions;
    exports com._1c.dmf.sql.operators;
    exports com._1c.dmf.sql.types;
    exports com._1c.dmf.sqlframework;
}
