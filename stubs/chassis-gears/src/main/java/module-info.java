/**
 * Stand-in for the maker's module of the same name: the stop watch and the nullness annotations
 * that the migrator uses. The migrator's module-info does not name the java8 streams library it
 * uses, so this module hands it on.
 */
module com._1c.chassis.gears {
    requires transitive streamsupport;
    exports com._1c.chassis.gears.time;
    exports com.e1c.annotations;
}
