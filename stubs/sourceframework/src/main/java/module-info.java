/**
 * Stand-in for the maker's module of the same name: sources of rows and the processor that reads
 * them through an SQL connection.
 */
module com._1c.dmf.sourceframework {
    requires transitive com._1c.dmf.sqlframework;
    exports com._1c.dmf.source;
    exports com._1c.dmf.source.expression;
    exports com._1c.dmf.sourceframework;
}
