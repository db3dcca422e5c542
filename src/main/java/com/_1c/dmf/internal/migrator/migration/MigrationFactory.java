/*
 * Turns a MigrationModel into a Migration built from four step lists: execute, commit, clear and
 * revert. createMigration first snapshots the existing database objects through introspection:
 * tables with their columns, indexes and views. It then asks the injected step factories for steps
 * in a fixed order, and passes the snapshot to the schema creation, index creation and commit
 * factories. The commit factory's result also supplies the temporary renames and the table commit
 * map that the clear and revert factories take, so the commit step has to be built before either
 * of them.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.internal.migrator.DbObjectName;
import com._1c.dmf.internal.migrator.preparation.DatabaseObjectCollection;
import com._1c.dmf.internal.migrator.preparation.IClearStepFactory;
import com._1c.dmf.internal.migrator.preparation.ICommitStepFactory;
import com._1c.dmf.internal.migrator.preparation.IControlStepFactory;
import com._1c.dmf.internal.migrator.preparation.IDataModificationStepFactory;
import com._1c.dmf.internal.migrator.preparation.IDataTransferStepFactory;
import com._1c.dmf.internal.migrator.preparation.IIndexCreationStepFactory;
import com._1c.dmf.internal.migrator.preparation.IRevertStepFactory;
import com._1c.dmf.internal.migrator.preparation.ISchemaCreationStepFactory;
import com._1c.dmf.model.migration.MigrationModel;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.Column;
import com._1c.dmf.sql.operators.CreateIndexOperator;
import com._1c.dmf.sql.operators.CreateTableOperator;
import com._1c.dmf.sqlframework.IDatabaseIntrospection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;

/**
 * Фабрика создания миграции.
 * Создает объекты для преобразования элемнтов {@link com._1c.dmf.model.migration.MigrationModel} в исполняемые шаги.
 * Является также реализацией интерфейса {@link IMigrationFactory} в части создания миграций.
 */
public class MigrationFactory implements IMigrationFactory {
    /**
     * Used twice in createMigration: first for the precondition control, and again for the control
     * that follows data transfer and index creation.
     */
    private final IControlStepFactory controlStepFactory;
    private final ISchemaCreationStepFactory schemaCreationStepFactory;
    private final IDataTransferStepFactory dataTransferStepFactory;
    private final IIndexCreationStepFactory indexCreationStepFactory;
    private final IDataModificationStepFactory dataModificationStepFactory;
    private final ICommitStepFactory commitStepFactory;
    private final IClearStepFactory clearStepFactory;
    private final IRevertStepFactory revertStepFactory;

    /**
     * The factories are stored as given, with no null checks; a null one only fails when
     * createMigration reaches its call.
     */
    public MigrationFactory(IControlStepFactory controlStepFactory,
                            ISchemaCreationStepFactory schemaCreationStepFactory,
                            IDataTransferStepFactory dataTransferStepFactory,
                            IIndexCreationStepFactory indexCreationStepFactory,
                            IDataModificationStepFactory dataModificationStepFactory,
                            ICommitStepFactory commitStepFactory,
                            IClearStepFactory clearStepFactory,
                            IRevertStepFactory revertStepFactory) {
        this.controlStepFactory = controlStepFactory;
        this.schemaCreationStepFactory = schemaCreationStepFactory;
        this.dataTransferStepFactory = dataTransferStepFactory;
        this.indexCreationStepFactory = indexCreationStepFactory;
        this.dataModificationStepFactory = dataModificationStepFactory;
        this.commitStepFactory = commitStepFactory;
        this.clearStepFactory = clearStepFactory;
        this.revertStepFactory = revertStepFactory;
    }

    /**
     * @inheritDoc
     */
    @Override
    public IMigration createMigration(MigrationModel migrationModel,
                                      IDatabaseIntrospection databaseIntrospection) {
        // The snapshot is taken once, before any step is built, so every factory sees the database
        // as it was before this migration; it is not refreshed between stages.
        DatabaseObjectCollection existingDatabaseObjects = collectExistingDatabaseObjects(databaseIntrospection);

        // The builder keeps insertion order, so the execute list runs in this stage order:
        // precondition control, schema creation, data transfer, index creation, control, data
        // modification.
        ImmutableList.Builder<IMigrationStep> executeSteps = ImmutableList.builder();
        executeSteps.addAll(controlStepFactory.create(migrationModel.getPreconditionControl()));
        executeSteps.addAll(schemaCreationStepFactory.create(migrationModel.getSchemaCreation(), existingDatabaseObjects)
        );
        executeSteps.addAll(dataTransferStepFactory.create(migrationModel.getDataTransfer()));
        executeSteps.addAll(indexCreationStepFactory.create(migrationModel.getIndexCreation(), existingDatabaseObjects));
        executeSteps.addAll(controlStepFactory.create(migrationModel.getControl()));
        executeSteps.addAll(dataModificationStepFactory.create(migrationModel.getDataModification()));

        // The commit factory gets both the schema creation part and the commit part along with the
        // snapshot. It returns the commit steps together with the rename and commit-map data that
        // are reused below.
        ICommitStepFactory.CommitStep commitStep =
                commitStepFactory.create(
                        migrationModel.getSchemaCreation(),
                        migrationModel.getCommit(),
                        existingDatabaseObjects
                );

        // copyOf turns whatever collection the clear factory returns into an immutable list; the
        // clear steps depend on the renames and the table commit map produced for the commit
        // stage.
        ImmutableList<IMigrationStep> clearSteps = ImmutableList.copyOf(
                clearStepFactory.create(
                        migrationModel.getClear(),
                        commitStep.getTemporaryRenames(),
                        commitStep.getTableCommitMap()
                ));
        // The revert factory receives the whole model rather than a single part, plus the
        // temporary renames from the commit step.
        ImmutableList<IMigrationStep> revertSteps = ImmutableList.copyOf(
                revertStepFactory.create(
                        migrationModel,
                        commitStep.getTemporaryRenames()
                ));

        // Constructor argument order is execute, commit, clear, revert.
        return new Migration(
                executeSteps.build(),
                commitStep.getMigrationSteps(),
                clearSteps,
                revertSteps
        );
    }

    /**
     * Builds three lookups from introspection. tablesAndViews maps a name to a DbObjectName tagged
     * as either table or view, indexes maps an index name to its table, and columns maps a table
     * name to each of its column names. ImmutableMap.Builder.build throws IllegalArgumentException
     * on duplicate keys, so a view whose SqlIdentifier equals a table's makes this method fail.
     */
    private DatabaseObjectCollection collectExistingDatabaseObjects(IDatabaseIntrospection databaseIntrospection) {
        ImmutableMap.Builder<SqlIdentifier, DbObjectName> tablesAndViews = ImmutableMap.builder();
        ImmutableMultimap.Builder<SqlIdentifier, SqlIdentifier> indexes = ImmutableMultimap.builder();
        ImmutableMultimap.Builder<SqlIdentifier, SqlIdentifier> columns = ImmutableMultimap.builder();

        for (CreateTableOperator table : databaseIntrospection.getTables()) {
            tablesAndViews.put(table.getTableName(), DbObjectName.tableName(table.getTableName()));
            for (Column column : table.getColumns()) {
                columns.put(table.getTableName(), column.getName());
            }
        }

        for (CreateIndexOperator index : databaseIntrospection.getIndexes()) {
            // This is a multimap keyed by index name, so the same index name on two tables gives
            // two entries rather than an error.
            indexes.put(index.getIndexName(), index.getTableName());
        }

        for (String viewName : databaseIntrospection.getViewNames()) {
            // View names arrive as plain strings and are wrapped with SqlIdentifier.name twice:
            // once for the map key and once inside the DbObjectName.
            tablesAndViews.put(SqlIdentifier.name(viewName), DbObjectName.viewName(SqlIdentifier.name(viewName)));
        }

        return DatabaseObjectCollection.databaseObjectCollection(
                tablesAndViews.build(),
                indexes.build(),
                columns.build()
        );
    }
}
