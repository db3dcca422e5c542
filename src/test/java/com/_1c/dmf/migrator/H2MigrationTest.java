package com._1c.dmf.migrator;

import com._1c.dmf.common.DatabaseType;

import org.junit.jupiter.api.Test;

class H2MigrationTest {

    @Test
    void createExecuteCommitDeleteMigratesSchemaAndData() throws Exception {
        MigrationLifecycle.run(TestDatabase.h2(DatabaseType.H2));
    }
}
