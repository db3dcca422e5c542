/*
 * Runs the shared lifecycle, a clustered index change with revert, a refused missing index and DDL
 * batching against a PostgreSQL server. Each test works in a schema of its own, which
 * try-with-resources drops when the test ends, even if the test fails.
 */
package com._1c.dmf.migrator;

import static com._1c.dmf.migrator.Models.clusteredIndex;
import static com._1c.dmf.migrator.Models.clusteredIndexChange;
import static com._1c.dmf.migrator.Models.integer;
import static com._1c.dmf.migrator.Models.model;
import static com._1c.dmf.sql.SqlIdentifier.name;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com._1c.dmf.model.migration.SchemaCreation;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class PostgresqlMigrationTest {

    @Test
    void createExecuteCommitDeleteMigratesSchemaAndData() throws Exception {
        try (TestDatabase db = TestDatabase.postgresql()) {
            MigrationLifecycle.run(db);
        }
    }

    @Test
    void commitClustersTableOnNewIndexAndRevertOnOldOne() throws Exception {
        try (TestDatabase db = TestDatabase.postgresql()) {
            // AccountById is unique and clustered at the start, matching the old index the change
            // names.
            db.execute("CREATE TABLE \"Account\" (\"Id\" INTEGER, \"Name\" VARCHAR(20))",
                    "CREATE UNIQUE INDEX \"AccountById\" ON \"Account\" (\"Id\")",
                    "CREATE INDEX \"AccountByName\" ON \"Account\" (\"Name\")",
                    "ALTER TABLE \"Account\" CLUSTER ON \"AccountById\"");
            IMigrator migrator = db.migrator();
            migrator.createMigration(clusteredIndexChange(clusteredIndex("Account", "AccountById", true, "Id"),
                    clusteredIndex("Account", "AccountByName", false, "Name")));
            migrator.executeMigration();

            migrator.commitMigration();
            // The commit moves the clustered mark to AccountByName, and AccountById keeps only its
            // unique mark.
            assertEquals(List.of("Account.AccountById[Id] unique", "Account.AccountByName[Name] clustered"),
                    List.copyOf(db.indexes()));

            // Revert moves the clustered mark back to AccountById.
            migrator.revertMigration();
            assertEquals(List.of("Account.AccountById[Id] unique clustered", "Account.AccountByName[Name]"),
                    List.copyOf(db.indexes()));
        }
    }

    @Test
    void commitOfIndexMissingFromDatabaseIsRefused() throws Exception {
        try (TestDatabase db = TestDatabase.postgresql()) {
            db.execute("CREATE TABLE \"Account\" (\"Id\" INTEGER)");
            IMigrator migrator = db.migrator();
            migrator.createMigration(clusteredIndexChange(null, clusteredIndex("Account", "Missing", false, "Id")));
            migrator.executeMigration();

            // The refusal comes only at commit, and it names the index without its table.
            assertEquals("Database does not contain Missing index",
                    assertThrows(MigratorException.class, migrator::commitMigration).getMessage());
        }
    }

    @Test
    void ddlGoesInBatchesOfHundredOperators() throws Exception {
        try (TestDatabase db = TestDatabase.postgresql()) {
            List<Integer> batchSizes = new ArrayList<>();
            IMigrator migrator = db.migrator(batchSizes);
            migrator.createMigration(model(m -> m.schemaCreation = new SchemaCreation(IntStream.range(0, 150)
                    .mapToObj(i -> new SchemaCreation.NewTable(name("T" + i), List.of(integer("Id")), null))
                    .collect(Collectors.toList()), List.of(), List.of())));

            migrator.executeMigration();

            // The 150 CREATE TABLE operators carry no indexes, so only the limit of 100 splits
            // them: 100 then 50.
            assertEquals(List.of(100, 50), batchSizes);
            // The 150 new tables plus one the migrator creates itself, since the schema starts
            // empty.
            assertEquals(151, db.tables().size());
        }
    }
}
