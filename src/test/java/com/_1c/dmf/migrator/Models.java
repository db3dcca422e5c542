/*
 * Builds MigrationModel values for the migrator tests from a mutable holder. model() creates a
 * Models whose sections all start empty, lets the caller's consumer replace only the sections it
 * needs, then passes every section to the MigrationModel constructor. The static helpers build the
 * columns, identifier lists, control items, renames and clustered indexes that tests put into
 * those sections.
 */
package com._1c.dmf.migrator;

import static com._1c.dmf.sql.SqlIdentifier.name;

import com._1c.dmf.model.ControlStaticInfo;
import com._1c.dmf.model.migration.Clear;
import com._1c.dmf.model.migration.Commit;
import com._1c.dmf.model.migration.Control;
import com._1c.dmf.model.migration.DataModification;
import com._1c.dmf.model.migration.DataTransfer;
import com._1c.dmf.model.migration.IndexCreation;
import com._1c.dmf.model.migration.MigrationModel;
import com._1c.dmf.model.migration.ResultMapping;
import com._1c.dmf.model.migration.SchemaCreation;
import com._1c.dmf.source.Source;
import com._1c.dmf.source.expression.ColumnSourceExpression;
import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.Column;
import com._1c.dmf.sql.operators.SqlOperators;
import com._1c.dmf.sql.types.CommonTypes;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Builds migration models for the tests: every section starts empty.
 */
final class Models {
    /**
     * The fields are package-private and mutable so that a test's lambda can assign just the
     * sections it checks; the rest keep these empty values.
     */
    Control preconditionControl = new Control(List.of());
    SchemaCreation schemaCreation = new SchemaCreation(List.of(), List.of(), List.of());
    DataTransfer dataTransfer = new DataTransfer(List.of());
    IndexCreation indexCreation = new IndexCreation(List.of());
    Control control = new Control(List.of());
    Commit commit = new Commit(List.of(), List.of());
    Clear clear = new Clear(List.of());

    static MigrationModel model(Consumer<Models> sections) {
        Models models = new Models();
        sections.accept(models);
        // Data modification is always a new empty DataModification; no field lets a test set it.
        return new MigrationModel(models.preconditionControl, models.schemaCreation, models.dataTransfer,
                models.indexCreation, models.control, new DataModification(), models.commit, models.clear);
    }

    static Column integer(String name) {
        return SqlOperators.column(name(name), SqlOperators.define(CommonTypes.integer()));
    }

    /**
     * Every string column gets length 50, whatever the test stores.
     */
    static Column string(String name) {
        return SqlOperators.column(name(name), SqlOperators.define(CommonTypes.string(50)));
    }

    static List<SqlIdentifier> names(String... names) {
        return Arrays.stream(names).map(SqlIdentifier::name).collect(Collectors.toList());
    }

    /**
     * A control that reads the given columns of every row of a table or view.
     */
    static Control.ControlItem controlItem(String name, boolean critical, String tableOrView, ResultMapping mapping,
            String... columns) {
        // Each control reads through the alias "s", and each column name becomes a column
        // expression on it. For example, controlItem("Orders", false, "Order", null, "Id") reads
        // s.Id from Order.
        return new Control.ControlItem(new ControlStaticInfo(name, critical), Source.source(name(tableOrView), "s"),
                Arrays.stream(columns).map(column -> ColumnSourceExpression.column("s", name(column)))
                        .collect(Collectors.toList()),
                mapping);
    }

    static Commit.RenameOperation rename(DbObjectType type, String parent, String oldName, String newName) {
        // A null parent stays null rather than going through name(), as a table or view rename has
        // no parent.
        return new Commit.RenameOperation(type, parent == null ? null : name(parent), name(oldName), name(newName));
    }

    static Commit.ClusteredIndex clusteredIndex(String table, String index, boolean unique, String... columns) {
        // The arguments come as table then index, but the constructor takes the index first, so
        // they swap here.
        return new Commit.ClusteredIndex(name(index), name(table), unique, names(columns));
    }

    /**
     * A model whose commit makes newIndex its table's clustered index in place of oldIndex.
     */
    static MigrationModel clusteredIndexChange(Commit.ClusteredIndex oldIndex, Commit.ClusteredIndex newIndex) {
        // No renames; the single change pairs oldIndex, null when the table had no clustered
        // index, with newIndex.
        return model(m -> m.commit = new Commit(List.of(), List.of(new Commit.ClusteredIndexChanges(oldIndex, newIndex))));
    }
}
