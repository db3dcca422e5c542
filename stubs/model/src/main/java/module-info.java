/**
 * Stand-in for the maker's module of the same name: what a control of a migration is.
 */
module com._1c.dmf.model {
    exports com._1c.dmf.model;
}
