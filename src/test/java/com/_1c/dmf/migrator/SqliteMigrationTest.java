/*
 * Runs the shared lifecycle on an SQLite file in a JUnit temporary folder. It also checks that a
 * model with a clustered index change is refused with UnsupportedOperationException by
 * createMigration itself, before anything executes.
 */
package com._1c.dmf.migrator;

import static com._1c.dmf.migrator.Models.clusteredIndex;
import static com._1c.dmf.migrator.Models.clusteredIndexChange;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SqliteMigrationTest {

    @TempDir
    Path folder;

    @Test
    void createExecuteCommitDeleteMigratesSchemaAndData() throws Exception {
        MigrationLifecycle.run(TestDatabase.sqlite(folder));
    }

    @Test
    void clusteredIndexChangeIsRefused() {
        assertThrows(UnsupportedOperationException.class, () -> TestDatabase.sqlite(folder).migrator()
                .createMigration(clusteredIndexChange(null, clusteredIndex("T", "TById", false, "Id"))));
    }
}
