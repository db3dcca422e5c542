/*
 * Checks the MS SQL Server migrator on an H2 in-memory database. It covers committing a clustered
 * index change, refusing a change whose index is absent, and how DDL operators split into batches.
 * JUnit creates a new instance for each test, so each test gets its own database from the db
 * field.
 */
package com._1c.dmf.migrator;

import static com._1c.dmf.migrator.Models.clusteredIndex;
import static com._1c.dmf.migrator.Models.clusteredIndexChange;
import static com._1c.dmf.migrator.Models.integer;
import static com._1c.dmf.migrator.Models.model;
import static com._1c.dmf.migrator.Models.names;
import static com._1c.dmf.sql.SqlIdentifier.name;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com._1c.dmf.common.DatabaseType;
import com._1c.dmf.model.migration.IndexCreation;
import com._1c.dmf.model.migration.SchemaCreation;
import com._1c.dmf.sql.operators.SqlOperators;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

/**
 * The MS SQL Server migrator, run on H2 as the stand-in for a server that can't be had here.
 */
class MsSqlMigrationTest {
    /**
     * Each instance gets a newly numbered H2 database, so tests share no tables.
     */
    private final TestDatabase db = TestDatabase.h2(DatabaseType.MS_SQL_SERVER);

    @Test
    void commitRebuildsClusteredIndexWithItsNewColumnsAndUniqueness() throws Exception {
        db.execute("CREATE TABLE \"Account\" (\"Id\" INTEGER, \"Name\" VARCHAR(20))",
                "CREATE INDEX \"AccountKey\" ON \"Account\" (\"Id\")");
        IMigrator migrator = db.migrator();
        // The old index is null because Account has no clustered index. The new one keeps the name
        // AccountKey but is unique on Name then Id, so the commit must rebuild it rather than
        // rename it.
        migrator.createMigration(clusteredIndexChange(null, clusteredIndex("Account", "AccountKey", true, "Name", "Id")));
        migrator.executeMigration();

        migrator.commitMigration();

        // Only the rebuilt index remains, with columns Name then Id and the unique mark; the plain
        // index on Id is gone.
        assertEquals(List.of("Account.AccountKey[Name, Id] unique"), List.copyOf(db.indexes()));
    }

    @Test
    void commitOfIndexMissingFromDatabaseIsRefusedWithItsTable() throws Exception {
        db.execute("CREATE TABLE \"Account\" (\"Id\" INTEGER)");
        IMigrator migrator = db.migrator();
        migrator.createMigration(clusteredIndexChange(null, clusteredIndex("Account", "Missing", false, "Id")));
        migrator.executeMigration();

        // Execution passes, and the refusal comes only at commit. This migrator names the index
        // together with its table, while the PostgreSQL one gives the bare index name.
        assertEquals("Database does not contain indexName(Account, Missing) index",
                assertThrows(MigratorException.class, migrator::commitMigration).getMessage());
    }

    @Test
    void ddlBatchClosesAfterOperatorThatCantBeBatchedOrAtHundredOperators() throws Exception {
        db.execute("CREATE TABLE \"Wide\" (\"Id\" INTEGER)");
        List<Integer> batchSizes = new ArrayList<>();
        IMigrator migrator = db.migrator(batchSizes);
        migrator.createMigration(model(m -> {
            m.schemaCreation = new SchemaCreation(List.of(
                    new SchemaCreation.NewTable(name("A"), List.of(integer("Id")),
                            new SchemaCreation.ClusteredIndex(name("AById"), true, names("Id"))),
                    new SchemaCreation.NewTable(name("B"), List.of(integer("Id")), null)), List.of(), List.of());
            // 150 index operators exceed the batch limit of 100, so they go as 100 then 50.
            m.indexCreation = new IndexCreation(IntStream.range(0, 150).mapToObj(i -> SqlOperators.createIndex(
                    name("I" + i), name("Wide"), false, SqlOperators.nonClustered(), names("Id")))
                    .collect(Collectors.toList()));
        }));

        migrator.executeMigration();

        // create table A alone; create index AById with create table B; then the new indexes
        assertEquals(List.of(1, 2, 100, 50), batchSizes);
        // The 150 indexes on Wide plus AById; table B has none.
        assertEquals(151, db.indexes().size());
    }
}
