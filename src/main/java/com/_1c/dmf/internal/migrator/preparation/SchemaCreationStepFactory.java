/*
 * Produces one DDL step that creates the objects of a SchemaCreation after first clearing
 * conflicting objects found in existingObjects. New tables come first, each followed by its
 * clustered index, then the columns added to changed tables, then views. Each table or view is
 * preceded by a drop of any existing table or view with its name, and existing columns that clash
 * with new ones are dropped before the columns are added.
 */
package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.internal.migrator.DbObjectName;
import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.internal.migrator.migration.IMigrationStepFactory;
import com._1c.dmf.model.migration.SchemaCreation;
import com._1c.dmf.model.migration.SchemaCreation.ChangedTable;
import com._1c.dmf.model.migration.SchemaCreation.NewTable;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.operators.AlterTableOperator.AlterTableAction;
import com._1c.dmf.sql.operators.Column;
import com._1c.dmf.sql.operators.CreateViewOperator;
import com._1c.dmf.sql.operators.SqlOperators;
import com.e1c.annotations.Nullable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

public class SchemaCreationStepFactory implements ISchemaCreationStepFactory {
    private final IMigrationStepFactory stepFactory;

    public SchemaCreationStepFactory(IMigrationStepFactory stepFactory) {
        this.stepFactory = stepFactory;
    }

    @Override
    public List<IMigrationStep> create(SchemaCreation schemaCreation, DatabaseObjectCollection existingObjects) {
        Builder<SqlOperator> operators = ImmutableList.builder();
        for (NewTable newTable : schemaCreation.getNewTables()) {
            addDropOperatorIfNameNotNull(operators, existingObjects.getTableOrViewName(newTable.getName()));
            operators.add(SqlOperators.createTable(newTable.getName(), newTable.getColumns()));
            if (newTable.hasClusteredIndex()) {
                SqlIdentifier indexName = newTable.getClusteredIndex().getName();
                DdlScriptHelper.addDropOfExistingIndex(operators, existingObjects, indexName);
                operators.add(SqlOperators.createIndex(indexName, newTable.getName(),
                        newTable.getClusteredIndex().isUnique(), SqlOperators.clustered(),
                        newTable.getClusteredIndex().getColumns()));
            }
        }

        for (ChangedTable changedTable : schemaCreation.getChangedTables()) {
            Builder<AlterTableAction> newColumns = ImmutableList.builder();
            Set<SqlIdentifier> existingColumns = existingObjects.getColumnNames(changedTable.getTableName());
            // Example: T gets new columns a and b while T already has a; this emits an ALTER on T
            // dropping a, then an ALTER on T adding a and b.
            List<AlterTableAction> columnsToDrop = Lists.newArrayList();

            for (Column column : changedTable.getNewColumns()) {
                if (existingColumns.contains(column.getName())) {
                    columnsToDrop.add(SqlOperators.dropColumn(column.getName()));
                }
                newColumns.add(SqlOperators.addColumn(column.getName(), column.getDefinition()));
            }
            if (!columnsToDrop.isEmpty()) {
                // All clashing columns are dropped in one alter that runs before the adds.
                operators.add(SqlOperators.alterTable(changedTable.getTableName(), columnsToDrop));
            }
            operators.add(SqlOperators.alterTable(changedTable.getTableName(), newColumns.build()));

        }
        // Views are created after all tables and columns, in the given order.
        for (CreateViewOperator view : schemaCreation.getViews()) {
            addDropOperatorIfNameNotNull(operators, existingObjects.getTableOrViewName(view.getName()));
            operators.add(view);
        }

        // All operators run as a single step, in the order they were added.
        return ImmutableList.of(stepFactory.createDdlStep(operators.build()));
    }

    /**
     * A null name means nothing occupies it, so no drop is added.
     */
    private void addDropOperatorIfNameNotNull(Builder<SqlOperator> operators, @Nullable DbObjectName name) {
        if (name != null) {
            operators.add(DdlScriptHelper.dropObject(name));
        }
    }
}
