/*
 * End-to-end tests of the H2 migrator. Each test seeds its own TestDatabase, builds a model,
 * drives the lifecycle calls and then checks the tables, indexes, views, rows and the stored
 * migration through TestDatabase. JUnit makes a new instance for every test, so db and factory are
 * never shared between tests. The tests cover commit renames and the temporary names they need,
 * revert, control results, storing the migration, a caller's persistence manager and converter
 * factory, and the models the migrator refuses.
 */
package com._1c.dmf.migrator;

import static com._1c.dmf.migrator.Models.clusteredIndex;
import static com._1c.dmf.migrator.Models.clusteredIndexChange;
import static com._1c.dmf.migrator.Models.controlItem;
import static com._1c.dmf.migrator.Models.integer;
import static com._1c.dmf.migrator.Models.model;
import static com._1c.dmf.migrator.Models.names;
import static com._1c.dmf.migrator.Models.rename;
import static com._1c.dmf.migrator.Models.string;
import static com._1c.dmf.sql.SqlIdentifier.name;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com._1c.dmf.common.DatabaseType;
import com._1c.dmf.model.migration.Clear;
import com._1c.dmf.model.migration.Commit;
import com._1c.dmf.model.migration.Control;
import com._1c.dmf.model.migration.DataTransfer;
import com._1c.dmf.model.migration.IndexCreation;
import com._1c.dmf.model.migration.MigrationModel;
import com._1c.dmf.model.migration.ResultMapping;
import com._1c.dmf.model.migration.SchemaCreation;
import com._1c.dmf.source.Source;
import com._1c.dmf.source.expression.ColumnSourceExpression;
import com._1c.dmf.sourceframework.SourceProcessorFactory;
import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.operators.SqlOperators;
import com._1c.dmf.sql.types.CommonTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class H2MigrationTest {
    private final TestDatabase db = TestDatabase.h2(DatabaseType.H2);
    private final MigratorFactory factory = new MigratorFactory(new SourceProcessorFactory());

    @Test
    void createExecuteCommitDeleteMigratesSchemaAndData() throws Exception {
        // MigrationLifecycle holds the create, execute, commit and delete walk-through shared with
        // other database types.
        MigrationLifecycle.run(db);
    }

    @Test
    void unsupportedDatabaseTypeIsRefused() {
        // The factory refuses ORACLE before any migrator is built, naming the type in the message.
        MigratorException e = assertThrows(MigratorException.class,
                () -> factory.create(DatabaseType.ORACLE, db.dataSource));
        assertEquals("Migrator does not support ORACLE database", e.getMessage());
    }

    @Test
    void commitMovesObjectsHoldingTargetNamesAsideAndDeleteDropsThemWithDeletedObjects() throws Exception {
        // Each existing object here holds a name the commit wants. Person is in the way of
        // PersonNew. The column Name is in the way of Title, and the index ItemByName is in the
        // way of ItemByTitle. TempTableNameOnCommit_1 is already taken, which forces the moved
        // table to the next number. Legacy and Item.Obsolete are the objects the clear section
        // deletes.
        db.execute("CREATE TABLE \"Person\" (\"Id\" INTEGER)", "INSERT INTO \"Person\" VALUES (1)",
                "CREATE TABLE \"PersonNew\" (\"Id\" INTEGER)", "INSERT INTO \"PersonNew\" VALUES (2)",
                "CREATE TABLE \"Item\" (\"Id\" INTEGER, \"Name\" INTEGER, \"Title\" INTEGER, \"Obsolete\" INTEGER)",
                "CREATE INDEX \"ItemByName\" ON \"Item\" (\"Name\")", "CREATE INDEX \"ItemByTitle\" ON \"Item\" (\"Title\")",
                "CREATE TABLE \"Legacy\" (\"Id\" INTEGER)", "CREATE TABLE \"TempTableNameOnCommit_1\" (\"Taken\" INTEGER)");
        IMigrator migrator = db.migrator();
        migrator.createMigration(model(m -> {
            m.commit = new Commit(List.of(rename(DbObjectType.TABLE, null, "PersonNew", "Person"),
                    rename(DbObjectType.COLUMN, "Item", "Title", "Name"),
                    rename(DbObjectType.INDEX, "Item", "ItemByTitle", "ItemByName")), List.of());
            m.clear = new Clear(List.of(new Clear.DeletedObject(DbObjectType.TABLE, null, name("Legacy")),
                    new Clear.DeletedObject(DbObjectType.COLUMN, name("Item"), name("Obsolete"))));
        }));
        migrator.executeMigration();

        migrator.commitMigration();

        // The deleted objects Legacy and Obsolete survive the commit. The old Person now sits at
        // TempTableNameOnCommit_2 because _1 was taken, and the old Name column sits at
        // TempColumnNameOnCommit_1. The Migration table with its Data column holds the stored
        // migration.
        assertEquals(Map.of("Item", List.of("Id", "TempColumnNameOnCommit_1", "Name", "Obsolete"), "Legacy", List.of("Id"),
                "Migration", List.of("Data"), "Person", List.of("Id"), "TempTableNameOnCommit_1", List.of("Taken"),
                "TempTableNameOnCommit_2", List.of("Id")), db.tables());
        // Each entry reads table.index[columns]. The former ItemByTitle is now ItemByName on the
        // former Title column. The old ItemByName moved aside and follows its column's new name.
        assertEquals(List.of("Item.ItemByName[Name]", "Item.TempIndexNameOnCommit_1[TempColumnNameOnCommit_1]"),
                List.copyOf(db.indexes()));
        // The cross join gives exactly one row: 2 from the former PersonNew now named Person, and
        // 1 from the old Person moved aside.
        assertEquals(List.of(List.of(2, 1)),
                db.query("SELECT p.\"Id\", t.\"Id\" FROM \"Person\" p, \"TempTableNameOnCommit_2\" t"));

        migrator.deleteMigration();

        // deleteMigration drops the moved-aside objects, Legacy, Obsolete and the Migration table.
        // TempTableNameOnCommit_1 existed before the migration and is kept.
        assertEquals(Map.of("Item", List.of("Id", "Name"), "Person", List.of("Id"), "TempTableNameOnCommit_1",
                List.of("Taken")), db.tables());
        // Only the renamed index is left after the moved-aside index is dropped.
        assertEquals(List.of("Item.ItemByName[Name]"), List.copyOf(db.indexes()));
    }

    @Test
    void revertAfterExecuteOrCommitRestoresFirstSchemaAndDeletesStoredMigration() throws Exception {
        db.execute("CREATE TABLE \"Person\" (\"Id\" INTEGER, \"Name\" VARCHAR(20))",
                "CREATE TABLE \"Item\" (\"Id\" INTEGER, \"Name\" INTEGER, \"Title\" INTEGER)",
                "CREATE INDEX \"ItemByName\" ON \"Item\" (\"Name\")", "CREATE INDEX \"ItemByTitle\" ON \"Item\" (\"Title\")",
                "INSERT INTO \"Item\" VALUES (1, 2, 3)");
        db.insertRows("Person", 3);
        // The snapshot is taken before any migrator call, so both passes compare against the
        // untouched schema and data.
        List<Object> firstState = state();
        // The model touches every section that changes the schema: a new table with a clustered
        // index, a new column Age on Person, a view, a transfer, an index on Age, and commit
        // renames of tables, a column and an index.
        MigrationModel model = model(m -> {
            m.schemaCreation = new SchemaCreation(
                    List.of(new SchemaCreation.NewTable(name("PersonNew"), List.of(integer("Id"), string("Name")),
                            new SchemaCreation.ClusteredIndex(name("PersonNewById"), true, names("Id")))),
                    List.of(new SchemaCreation.ChangedTable(name("Person"), List.of(integer("Age")))),
                    List.of(SqlOperators.createView(name("People"), "SELECT \"Id\" FROM \"PersonNew\"")));
            m.dataTransfer = new DataTransfer(List.of(new DataTransfer.TransferWithServerProcessing(name("PersonNew"),
                    Source.source(name("Person"), "p"), List.of(new DataTransfer.ColumnTransfer<>(name("Id"),
                            CommonTypes.integer(), ColumnSourceExpression.column("p", name("Id")))))));
            m.indexCreation = new IndexCreation(List.of(SqlOperators.createIndex(name("PersonByAge"), name("Person"),
                    false, SqlOperators.nonClustered(), names("Age"))));
            // the column and index moved aside go with their table's rename, which revert undoes first
            m.commit = new Commit(List.of(rename(DbObjectType.TABLE, null, "PersonNew", "Person"),
                    rename(DbObjectType.TABLE, null, "Item", "Goods"), rename(DbObjectType.COLUMN, "Goods", "Title", "Name"),
                    rename(DbObjectType.INDEX, "Goods", "ItemByTitle", "ItemByName")), List.of());
        });
        IMigrator migrator = db.migrator();

        // The same migrator and model run twice, reverting once after execute and once after
        // commit. The second createMigration succeeds only because the first revert removed the
        // stored migration.
        for (boolean commit : new boolean[] { false, true }) {
            migrator.createMigration(model);
            migrator.executeMigration();
            if (commit) {
                migrator.commitMigration();
            }

            migrator.revertMigration();

            // The message names the pass, so a failure shows whether revert after execute or after
            // commit broke.
            assertEquals(firstState, state(), commit ? "after commit" : "after execute");
            assertFalse(db.migrationStored());
        }
    }

    private List<Object> state() throws Exception {
        // Item's rows are part of the state, so a table that was renamed to Goods and back must
        // also keep its data.
        return List.of(db.tables(), db.indexes(), db.views(), db.query("SELECT * FROM \"Person\" ORDER BY \"Id\""),
                db.query("SELECT * FROM \"Item\""));
    }

    @Test
    void failedCriticalControlSkipsLaterStepsButNotLaterControls() throws Exception {
        db.execute("CREATE TABLE \"Order\" (\"Id\" INTEGER, \"Name\" VARCHAR(20))");
        db.insertRows("Order", 1);
        IMigrator migrator = db.migrator();
        migrator.createMigration(model(m -> {
            // This critical precondition control finds the row with Id 1. A critical control that
            // finds rows stops the later steps.
            m.preconditionControl = new Control(List.of(controlItem("Critical", true, "Order", null, "Id")));
            m.schemaCreation = new SchemaCreation(
                    List.of(new SchemaCreation.NewTable(name("Blocked"), List.of(integer("Id")), null)), List.of(), List.of());
            m.control = new Control(List.of(controlItem("Later", false, "Order", null, "Name")));
        }));

        List<ControlResult> results = migrator.executeMigration();

        // Both controls report their rows, so the failed critical control does not stop the later
        // control. The value "name 1" is what insertRows wrote into Name for row 1.
        assertEquals(List.of("Critical=[[1]]", "Later=[[name 1]]"), results.stream()
                .map(result -> result.getStaticInfo().getName() + "=" + result.getData()).collect(Collectors.toList()));
        // Blocked was never created, so schema creation was skipped.
        assertEquals(List.of("Migration", "Order"), List.copyOf(db.tables().keySet()));
    }

    @Test
    void storedMigrationIsRefusedWhenAlreadyThereAndLoadedFromExactlyOneRow() throws Exception {
        IMigrator migrator = db.migrator();
        // The first createMigration stores the migration, and the second is refused while it is
        // there.
        migrator.createMigration(model(m -> { }));
        assertEquals("Data source already contains migration",
                assertThrows(MigratorException.class, () -> migrator.createMigration(model(m -> { }))).getMessage());

        // With its row deleted, the Migration table exists but is empty, so loading fails in
        // executeMigration.
        db.execute("DELETE FROM \"Migration\"");
        assertEquals("Migration table has no rows",
                assertThrows(MigratorException.class, migrator::executeMigration).getMessage());

        // Two rows make the stored migration ambiguous, and loading refuses them.
        db.execute("INSERT INTO \"Migration\" VALUES (X'00'), (X'01')");
        assertEquals("Migration table has more than one row",
                assertThrows(MigratorException.class, migrator::executeMigration).getMessage());
    }

    @Test
    void callersPersistenceManagerStoresTheMigration() throws Exception {
        List<byte[]> stored = new ArrayList<>();
        // With a persistence manager passed in, the migrator saves, checks, loads and deletes the
        // migration through these four methods instead of the database.
        IMigrator migrator = factory.create(DatabaseType.H2, db.dataSource, new IPersistenceManager() {
            @Override
            public void saveMigration(byte[] migration) {
                stored.add(migration);
            }

            @Override
            public boolean migrationExists() {
                return !stored.isEmpty();
            }

            @Override
            public byte[] loadMigration() {
                return stored.get(0);
            }

            @Override
            public void deleteMigration() {
                stored.clear();
            }
        });
        migrator.createMigration(model(m -> m.schemaCreation = new SchemaCreation(
                List.of(new SchemaCreation.NewTable(name("Created"), List.of(integer("Id")), null)), List.of(), List.of())));
        // createMigration saves exactly once.
        assertEquals(1, stored.size());

        migrator.executeMigration();
        migrator.deleteMigration();

        // Only Created is left, with no Migration table, because storage went through the manager.
        assertEquals(List.of("Created"), List.copyOf(db.tables().keySet()));
        // deleteMigration reached the manager's deleteMigration, which emptied the list.
        assertEquals(List.of(), stored);
    }

    @Test
    void callersConverterFactoryConvertsRowsOfControlsWithResultMapping() throws Exception {
        db.execute("CREATE TABLE \"Order\" (\"Id\" INTEGER, \"Name\" VARCHAR(20))", "CREATE TABLE \"Nothing\" (\"Id\" INTEGER)");
        db.insertRows("Order", 1);
        List<ResultMapping> mappings = new ArrayList<>();
        // The factory records each mapping it receives. It returns a converter that turns a row
        // into a single value: the mapping's first column name, then "=" and the row's first
        // value.
        IMigrator migrator = factory.create(DatabaseType.H2, db.dataSource, mapping -> {
            mappings.add(mapping);
            return row -> List.of(mapping.getColumnNames().get(0) + "=" + row.get(0));
        });
        ResultMapping mapping = new ResultMapping(List.of("Order id"));
        migrator.createMigration(model(m -> m.control = new Control(List.of(
                controlItem("Mapped", false, "Order", mapping, "Id"), controlItem("Plain", false, "Order", null, "Id"),
                controlItem("Finds nothing", true, "Nothing", mapping, "Id")))));

        List<ControlResult> results = migrator.executeMigration();

        // Mapped yields the converted row and Plain the raw row [1]. Finds nothing adds no result,
        // although it is critical.
        assertEquals(List.of(List.of(List.of("Order id=1")), List.of(List.of(1))),
                results.stream().map(ControlResult::getData).collect(Collectors.toList()));
        // each control with a mapping gets its converter, the one that finds nothing too
        assertEquals(List.of(mapping.getColumnNames(), mapping.getColumnNames()),
                mappings.stream().map(ResultMapping::getColumnNames).collect(Collectors.toList()));
    }

    @Test
    void renameOfColumnOrIndexBeforeItsTableIsRefused() {
        IMigrator migrator = db.migrator();
        // The same model shape is tried for a column and for an index renamed on T before T itself
        // is renamed.
        for (DbObjectType type : new DbObjectType[] { DbObjectType.COLUMN, DbObjectType.INDEX }) {
            MigrationModel model = model(m -> m.commit = new Commit(
                    List.of(rename(type, "T", "a", "b"), rename(DbObjectType.TABLE, null, "T", "U")), List.of()));

            // The message starts with Columns or Indexes by type and names the old object name "a"
            // and the table's old name "T".
            assertEquals((type == DbObjectType.COLUMN ? "Columns" : "Indexes") + " a was renamed before table T",
                    assertThrows(InvalidMigrationModelException.class, () -> migrator.createMigration(model)).getMessage());
        }
    }

    @Test
    void tableTransferOfUnknownKindIsRefused() {
        // An anonymous subclass is a table transfer kind the preparation does not handle, so
        // createMigration refuses it.
        DataTransfer.TableTransfer unknown = new DataTransfer.TableTransfer(name("T")) { };

        MigratorException e = assertThrows(MigratorException.class, () -> db.migrator()
                .createMigration(model(m -> m.dataTransfer = new DataTransfer(List.of(unknown)))));

        // The message carries the anonymous class itself, so the expected text uses
        // unknown.getClass().
        assertEquals("Table transfer type " + unknown.getClass() + " of table T is not supported", e.getMessage());
    }

    @Test
    void clusteredIndexChangeIsRefused() {
        // The H2 migrator refuses a clustered index change at createMigration, like the DBENG8
        // migrator.
        assertThrows(UnsupportedOperationException.class, () -> db.migrator()
                .createMigration(clusteredIndexChange(null, clusteredIndex("T", "TById", false, "Id"))));
    }
}
