/*
 * Runs the DBENG8 migrator against an H2 TestDatabase. One test gives a model with views to create
 * and rename and checks that tables still change while views stay untouched across execute, commit
 * and delete. The other test checks that a clustered index change is refused when the migration is
 * created.
 */
package com._1c.dmf.migrator;

import static com._1c.dmf.migrator.Models.clusteredIndex;
import static com._1c.dmf.migrator.Models.clusteredIndexChange;
import static com._1c.dmf.migrator.Models.integer;
import static com._1c.dmf.migrator.Models.model;
import static com._1c.dmf.migrator.Models.rename;
import static com._1c.dmf.sql.SqlIdentifier.name;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com._1c.dmf.common.DatabaseType;
import com._1c.dmf.model.migration.Commit;
import com._1c.dmf.model.migration.SchemaCreation;
import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.operators.SqlOperators;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The DBENG8 migrator, run on H2 as the stand-in for a server that can't be had here.
 */
class DbEngMigrationTest {
    private final TestDatabase db = TestDatabase.h2(DatabaseType.DBENG8);

    @Test
    void viewsAreNeitherCreatedNorDroppedNorRenamed() throws Exception {
        // OldView exists only so the commit's view rename has a real object to act on.
        db.execute("CREATE TABLE \"Base\" (\"Id\" INTEGER)", "CREATE VIEW \"OldView\" AS SELECT * FROM \"Base\"");
        IMigrator migrator = db.migrator();
        migrator.createMigration(model(m -> {
            m.schemaCreation = new SchemaCreation(
                    List.of(new SchemaCreation.NewTable(name("Fresh"), List.of(integer("Id")), null)), List.of(),
                    List.of(SqlOperators.createView(name("FreshView"), "SELECT * FROM \"Fresh\"")));
            m.commit = new Commit(List.of(rename(DbObjectType.VIEW, null, "OldView", "NewView")), List.of());
        }));

        migrator.executeMigration();
        migrator.commitMigration();
        migrator.deleteMigration();

        // Fresh was created and kept, and the Migration table is gone after deleteMigration.
        assertEquals(List.of("Base", "Fresh"), List.copyOf(db.tables().keySet()));
        // OldView keeps its name and FreshView never appears, so views were neither created nor
        // renamed.
        assertEquals(List.of("OldView"), List.copyOf(db.views()));
    }

    @Test
    void clusteredIndexChangeIsRefused() {
        // The refusal comes from createMigration itself, before any step runs against the
        // database.
        assertThrows(UnsupportedOperationException.class, () -> db.migrator()
                .createMigration(clusteredIndexChange(null, clusteredIndex("Base", "BaseById", false, "Id"))));
    }
}
