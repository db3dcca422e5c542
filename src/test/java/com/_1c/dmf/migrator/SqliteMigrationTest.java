package com._1c.dmf.migrator;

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
}
