/*
 * Runs one migration through create, execute, commit and delete on the given TestDatabase,
 * checking schema and data after each stage, so every database's test class can share it. Setup
 * uses plain JDBC, model() builds the model with the Models helpers, and each check reads back
 * through TestDatabase's query and introspection methods. The stages must run in this order, since
 * each assertion depends on the state the call before it left.
 */
package com._1c.dmf.migrator;

import static com._1c.dmf.migrator.Models.controlItem;
import static com._1c.dmf.migrator.Models.integer;
import static com._1c.dmf.migrator.Models.names;
import static com._1c.dmf.migrator.Models.rename;
import static com._1c.dmf.migrator.Models.string;
import static com._1c.dmf.sql.SqlIdentifier.name;
import static com._1c.dmf.sql.operators.SqlOperators.assign;
import static com._1c.dmf.sql.operators.SqlOperators.columns;
import static com._1c.dmf.sql.operators.SqlOperators.from;
import static com._1c.dmf.sql.operators.SqlOperators.select;
import static com._1c.dmf.sql.operators.SqlOperators.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com._1c.dmf.model.migration.Commit;
import com._1c.dmf.model.migration.Control;
import com._1c.dmf.model.migration.DataTransfer;
import com._1c.dmf.model.migration.DataTransfer.ColumnTransfer;
import com._1c.dmf.model.migration.IndexCreation;
import com._1c.dmf.model.migration.MigrationModel;
import com._1c.dmf.model.migration.SchemaCreation;
import com._1c.dmf.source.Source;
import com._1c.dmf.source.expression.ColumnSourceExpression;
import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.expressions.SqlExpressions;
import com._1c.dmf.sql.operators.SqlOperators;
import com._1c.dmf.sql.types.CommonTypes;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * One migration through create, execute, commit and delete, as a caller runs it: a new table filled
 * by server processing, a changed table with a clashing and a new column set by an intra-table
 * transfer, a new table filled in the database, a view, a new index, a precondition control and a
 * control; the commit puts the new table and its index in the place of the old ones.
 */
final class MigrationLifecycle {

    private MigrationLifecycle() {
    }

    static void run(TestDatabase db) throws SQLException {
        // Customer already has a Code column, so the model's changed table, which adds Code again,
        // meets a column of the same name.
        db.execute("CREATE TABLE \"Customer\" (\"Id\" INTEGER, \"Name\" VARCHAR(20), \"Code\" INTEGER)",
                "CREATE TABLE \"Order\" (\"Id\" INTEGER, \"Name\" VARCHAR(20))",
                // objects holding the names of new ones, dropped first
                "CREATE TABLE \"Archive\" (\"Old\" INTEGER)", "CREATE INDEX \"CustomerRank\" ON \"Order\" (\"Id\")");
        // Customer gets Ids 1 to 1500 named "name 1" to "name 1500". Order gets the single row Id
        // 1, which the precondition control reads back as [[1]].
        db.insertRows("Customer", 1500);
        db.insertRows("Order", 1);
        // Code = 7 on every row lets a later check see Code come back NULL. The NULL name at Id 1
        // travels into CustomerNew, so its non-null name count is 1499, not 1500.
        db.execute("UPDATE \"Customer\" SET \"Code\" = 7", "UPDATE \"Customer\" SET \"Name\" = NULL WHERE \"Id\" = 1");
        IMigrator migrator = db.migrator();

        migrator.createMigration(model());
        List<ControlResult> results = migrator.executeMigration();

        // Each control result becomes "name=rows", with every value taken as an int. Rows are
        // sorted by their first value because a query gives no order. The precondition result
        // comes before the control result. Big customers reads the BigCustomer view, where Id >
        // 1498 leaves 1499 and 1500.
        assertEquals(List.of("Orders=[[1]]", "Big customers=[[1499], [1500]]"), results.stream()
                .map(result -> result.getStaticInfo().getName() + "=" + result.getData().stream()
                        .map(row -> row.stream().map(value -> ((Number) value).intValue()).collect(Collectors.toList()))
                        .sorted((a, b) -> a.get(0) - b.get(0)).collect(Collectors.toList()))
                .collect(Collectors.toList()));
        // CustomerNew has 1500 rows and 1500 distinct Ids. It has 1499 non-null names, because Id
        // 1 is NULL, and all 1499 equal 'name ' || Id, so the server-processed transfer copied
        // every row unchanged.
        assertEquals(List.of(List.of(1500, 1500, 1499, 1499)), db.query("SELECT COUNT(*), COUNT(DISTINCT \"Id\"),"
                + " COUNT(\"Name\"), SUM(CASE WHEN \"Name\" = 'name ' || \"Id\" THEN 1 ELSE 0 END) FROM \"CustomerNew\""));
        // The intra-table transfer set Rank equal to Id on all 1500 rows, and Code, which was 7
        // before, is now NULL on every row.
        assertEquals(List.of(List.of(1500)), db.query(
                "SELECT COUNT(*) FROM \"Customer\" WHERE \"Rank\" = \"Id\" AND \"Code\" IS NULL"));
        // Archive now has an Id column, filled in the database with the 1500 distinct Ids of
        // Customer.
        assertEquals(List.of(List.of(1500)), db.query("SELECT COUNT(DISTINCT \"Id\") FROM \"Archive\""));
        // The old CustomerRank on Order is no longer listed; the only CustomerRank is the new one
        // on Customer(Rank).
        assertEquals(List.of(List.of("Customer.CustomerRank[Rank]", "CustomerNew.CustomerNewById[Id] unique"),
                List.of("BigCustomer")), List.of(List.copyOf(db.indexes()), List.copyOf(db.views())));

        migrator.commitMigration();

        // CustomerNew now carries the name Customer with only Id and Name. The old Customer, with
        // Code and Rank, sits under TempTableNameOnCommit_1. Migration is the table that
        // migrationStored checks for.
        assertEquals(Map.of("Archive", List.of("Id"), "Customer", List.of("Id", "Name"), "Migration", List.of("Data"),
                "Order", List.of("Id", "Name"), "TempTableNameOnCommit_1", List.of("Id", "Name", "Code", "Rank")),
                db.tables());
        // The index renamed from CustomerNewById is now Customer.CustomerRank on Id. The index
        // built on the old table moved with it under TempIndexNameOnCommit_1, and the BigCustomer
        // view is gone.
        assertEquals(List.of(List.of("Customer.CustomerRank[Id] unique",
                "TempTableNameOnCommit_1.TempIndexNameOnCommit_1[Rank]"), List.of()),
                List.of(List.copyOf(db.indexes()), List.copyOf(db.views())));

        migrator.deleteMigration();

        // Delete keeps the committed schema but removes the temporary table and the Migration
        // table.
        assertEquals(List.of(List.of("Archive", "Customer", "Order"), List.of("Customer.CustomerRank[Id] unique")),
                List.of(List.copyOf(db.tables().keySet()), List.copyOf(db.indexes())));
        // The 1499 non-null names still match, so the committed table keeps its data through the
        // delete.
        assertEquals(List.of(List.of(1499)), db.query("SELECT COUNT(*) FROM \"Customer\" WHERE \"Name\" LIKE 'name %'"));
        assertFalse(db.migrationStored());
    }

    private static MigrationModel model() {
        return Models.model(m -> {
            // Not critical and without a result mapping; it reads Id from every row of Order.
            m.preconditionControl = new Control(List.of(controlItem("Orders", false, "Order", null, "Id")));
            // CustomerNew gets a unique clustered index on Id, while Archive gets none. The
            // changed Customer lists Code and Rank. The view is plain SQL text over CustomerNew,
            // so it relies on that table existing first.
            m.schemaCreation = new SchemaCreation(
                    List.of(new SchemaCreation.NewTable(name("CustomerNew"), List.of(integer("Id"), string("Name")),
                                    new SchemaCreation.ClusteredIndex(name("CustomerNewById"), true, names("Id"))),
                            new SchemaCreation.NewTable(name("Archive"), List.of(integer("Id")), null)),
                    List.of(new SchemaCreation.ChangedTable(name("Customer"), List.of(integer("Code"), integer("Rank")))),
                    List.of(SqlOperators.createView(name("BigCustomer"),
                            "SELECT \"Id\" FROM \"CustomerNew\" WHERE \"Id\" > 1498")));
            // The server-processed transfer reads Customer under the alias "c" and writes
            // CustomerNew. The intra-table transfer sets Rank from Id within Customer. The
            // in-database transfer fills Archive.Id from a SELECT over Customer.
            m.dataTransfer = new DataTransfer(List.of(
                    new DataTransfer.TransferWithServerProcessing(name("CustomerNew"), Source.source(name("Customer"), "c"),
                            List.of(new ColumnTransfer<>(name("Id"), CommonTypes.integer(),
                                            ColumnSourceExpression.column("c", name("Id"))),
                                    new ColumnTransfer<>(name("Name"), CommonTypes.string(50),
                                            ColumnSourceExpression.column("c", name("Name"))))),
                    new DataTransfer.IntraTableTransfer(table(name("Customer")), table(name("Customer")),
                            List.of(new ColumnTransfer<>(name("Rank"), CommonTypes.integer(),
                                    SqlExpressions.column(table(name("Customer")), name("Id"))))),
                    new DataTransfer.InDatabaseTransfer(name("Archive"), names("Id"),
                            select(columns(assign(name("Id"), SqlExpressions.column(table(name("Customer")), name("Id")))),
                                    from(table(name("Customer")))))));
            // A non-clustered, non-unique index on Customer.Rank, under the name that setup gave
            // an index on Order.
            m.indexCreation = new IndexCreation(List.of(SqlOperators.createIndex(name("CustomerRank"), name("Customer"),
                    false, SqlOperators.nonClustered(), names("Rank"))));
            m.control = new Control(List.of(controlItem("Big customers", false, "BigCustomer", null, "Id")));
            // The table rename has no parent. The index rename names Customer, the table's name
            // after the rename above, as its parent. The empty list means no clustered index
            // changes.
            m.commit = new Commit(List.of(rename(DbObjectType.TABLE, null, "CustomerNew", "Customer"),
                    rename(DbObjectType.INDEX, "Customer", "CustomerNewById", "CustomerRank")), List.of());
        });
    }
}
