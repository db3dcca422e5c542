/**
 * Stand-in for the maker's module of the same name: the model of a migration, as plain values.
 */
module com._1c.dmf.model.migration {
    requires transitive com._1c.dmf.model;
    requires transitive com._1c.dmf.sourceframework;
    exports com._1c.dmf.model.migration;
}
