/*
 * Runs the migrator's whole lifecycle on an in-memory H2 database. It seeds the table Customer
 * over plain JDBC, then builds a MigrationModel from the schema creation, data transfer, control
 * and commit sections. It then calls createMigration, executeMigration, commitMigration and
 * deleteMigration in that order, printing the control results and the table names between steps.
 * At the end it reads Customer back over a new connection. The JDBC connections, the
 * ISqlDataSource and the migrator share one in-memory database named by URL.
 */
package com._1c.dmf.example;

import static com._1c.dmf.sql.SqlIdentifier.name;
import static com._1c.dmf.sql.operators.SqlOperators.column;
import static com._1c.dmf.sql.operators.SqlOperators.define;

import com._1c.dmf.common.DatabaseType;
import com._1c.dmf.migrator.ControlResult;
import com._1c.dmf.migrator.IMigrator;
import com._1c.dmf.migrator.MigratorFactory;
import com._1c.dmf.model.ControlStaticInfo;
import com._1c.dmf.model.migration.Clear;
import com._1c.dmf.model.migration.Commit;
import com._1c.dmf.model.migration.Control;
import com._1c.dmf.model.migration.DataModification;
import com._1c.dmf.model.migration.DataTransfer;
import com._1c.dmf.model.migration.IndexCreation;
import com._1c.dmf.model.migration.MigrationModel;
import com._1c.dmf.model.migration.SchemaCreation;
import com._1c.dmf.source.Source;
import com._1c.dmf.source.expression.ColumnSourceExpression;
import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.operators.CreateTableOperator;
import com._1c.dmf.sql.operators.SqlOperators;
import com._1c.dmf.sql.types.CommonTypes;
import com._1c.dmf.sourceframework.SourceProcessorFactory;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com._1c.dmf.sqlframework.JdbcSqlDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Migrates the table Customer of an in-memory H2 database to a new shape: the new table takes the
 * customers' names in a wider column, a control lists the customers without a name, and the commit
 * puts the new table in the old one's place.
 */
public class MigrationExample {
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database open after its last connection closes.
     * Without it, the seeded table would vanish before the data source and the final read connect.
     */
    private static final String URL = "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1";

    public static void main(String[] args) throws SQLException {
        // The seeding connection is closed before the migrator is built, so only the migrator's
        // data source touches the database while the migration runs.
        try (Connection connection = DriverManager.getConnection(URL); Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE \"Customer\" (\"Id\" INTEGER, \"Name\" VARCHAR(20))");
            // Row 3 has an empty name. Once Name is copied into FullName, it is the only row the
            // view CustomerWithoutName selects.
            statement.execute("INSERT INTO \"Customer\" VALUES (1, 'Ann'), (2, 'Bob'), (3, '')");
        }
        ISqlDataSource dataSource = new JdbcSqlDataSource(URL);
        // The migrator is bound to H2 and to this data source. Every later lifecycle call works on
        // that database.
        IMigrator migrator = new MigratorFactory(new SourceProcessorFactory()).create(DatabaseType.H2, dataSource);

        // The view reads CustomerNew, so it can only be created after the new table exists. The
        // empty middle list means no existing table gets new columns.
        SchemaCreation schemaCreation = new SchemaCreation(
                List.of(new SchemaCreation.NewTable(name("CustomerNew"),
                        List.of(column(name("Id"), define(CommonTypes.integer())),
                                column(name("FullName"), define(CommonTypes.string(100)))),
                        new SchemaCreation.ClusteredIndex(name("CustomerById"), true, List.of(name("Id"))))),
                List.of(),
                List.of(SqlOperators.createView(name("CustomerWithoutName"),
                        "SELECT \"Id\" FROM \"CustomerNew\" WHERE \"FullName\" = ''")));
        // Each ColumnSourceExpression names the alias "c" given to the source Customer. The
        // transfer therefore copies Id to Id and Name to the 100-character FullName.
        DataTransfer dataTransfer = new DataTransfer(List.of(new DataTransfer.TransferWithServerProcessing(
                name("CustomerNew"), Source.source(name("Customer"), "c"),
                List.of(new DataTransfer.ColumnTransfer<>(name("Id"), CommonTypes.integer(),
                                ColumnSourceExpression.column("c", name("Id"))),
                        new DataTransfer.ColumnTransfer<>(name("FullName"), CommonTypes.string(100),
                                ColumnSourceExpression.column("c", name("Name")))))));
        // The control selects Id from the view under alias "v". Run on the seeded rows, it finds
        // just Id 3.
        Control control = new Control(List.of(new Control.ControlItem(
                new ControlStaticInfo("Customers without a name", false),
                Source.source(name("CustomerWithoutName"), "v"),
                List.of(ColumnSourceExpression.column("v", name("Id"))), null)));
        // Customer already holds the target name. As the H2 tests show, the commit moves the old
        // table aside under a temporary name, and deleteMigration later drops it.
        Commit commit = new Commit(List.of(new Commit.RenameOperation(DbObjectType.TABLE, null,
                name("CustomerNew"), name("Customer"))), List.of());
        // Sections with nothing to do get empty values rather than null.
        MigrationModel model = new MigrationModel(new Control(List.of()), schemaCreation, dataTransfer,
                new IndexCreation(List.of()), control, new DataModification(), commit, new Clear(List.of()));

        // createMigration only prepares and stores the migration. The schema, data and control
        // work happens in executeMigration.
        migrator.createMigration(model);
        System.out.println("Migration created");
        // Each result's data is the list of rows the control found. Here it prints [[3]], the
        // customer with the empty name.
        for (ControlResult result : migrator.executeMigration()) {
            System.out.println("Control '" + result.getStaticInfo().getName() + "' found " + result.getData());
        }
        migrator.commitMigration();
        System.out.println("Migration committed; tables now: " + tableNames(dataSource));
        // Deleting drops the objects the commit moved aside and the stored migration. The second
        // table list shows only the renamed Customer.
        migrator.deleteMigration();
        System.out.println("Migration deleted; tables now: " + tableNames(dataSource));

        // The columns read back are Id and FullName of the former CustomerNew, holding 1 'Ann', 2
        // 'Bob' and 3 ''.
        try (Connection connection = DriverManager.getConnection(URL); Statement statement = connection.createStatement();
                ResultSet rows = statement.executeQuery("SELECT * FROM \"Customer\" ORDER BY \"Id\"")) {
            System.out.println("Customer (" + rows.getMetaData().getColumnName(1) + ", "
                    + rows.getMetaData().getColumnName(2) + "):");
            while (rows.next()) {
                System.out.println("  " + rows.getInt(1) + ", '" + rows.getString(2) + "'");
            }
        }
    }

    /**
     * Lists table names in the order the data source's introspection returns them.
     */
    private static List<String> tableNames(ISqlDataSource dataSource) {
        return dataSource.getIntrospection().getTables().stream()
                .map(table -> table.getTableName().getName())
                .collect(Collectors.toList());
    }
}
