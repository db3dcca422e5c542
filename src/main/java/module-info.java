/**
 * Declares the migrator module. Several frameworks are required transitively, so users of this
 * module see them too. Both packages are exported and opened to the i18n library.
 */
module com._1c.dmf.migrator {
    requires com.e1c.g5i18n;
    requires org.slf4j;
    requires transitive com.google.common;
    requires com._1c.chassis.gears;
    requires transitive com._1c.dmf.sqlframework;
    requires transitive com._1c.dmf.sourceframework;
    requires transitive com._1c.dmf.model;
    requires transitive com._1c.dmf.model.migration;
    requires com._1c.dmf.model.changes;
    exports com._1c.dmf.migrator;
    exports com._1c.dmf.internal.migrator;
    opens com._1c.dmf.migrator to com.e1c.g5i18n;
    opens com._1c.dmf.internal.migrator to com.e1c.g5i18n;
}
