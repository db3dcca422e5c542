package com._1c.dmf.migrator;

import org.junit.jupiter.api.Test;

class PostgresqlMigrationTest {

    @Test
    void createExecuteCommitDeleteMigratesSchemaAndData() throws Exception {
        try (TestDatabase db = TestDatabase.postgresql()) {
            MigrationLifecycle.run(db);
        }
    }
}
