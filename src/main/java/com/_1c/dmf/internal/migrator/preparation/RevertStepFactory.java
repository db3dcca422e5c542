/*
 * Builds the ordered list of migration steps that undo a prepared migration, and hands step
 * construction to the injected IMigrationStepFactory. create runs four phases in a fixed order:
 * undo the commit's renames, undo the temporary renames, restore the clustered indexes the commit
 * replaced, then drop the views, indexes, columns and tables that schema creation added. Every SQL
 * operator is wrapped with ifExist conditions on the objects it touches. A phase that yields no
 * operators adds no step, so an empty model gives an empty list.
 */
package com._1c.dmf.internal.migrator.preparation;

import static com._1c.dmf.internal.migrator.migration.Condition.ifExist;
import static com._1c.dmf.internal.migrator.migration.SqlOperatorWithConditions.withConditions;
import static com._1c.dmf.sql.operators.SqlOperators.dropIndex;
import static com._1c.dmf.sql.operators.SqlOperators.dropTable;
import static com._1c.dmf.sql.operators.SqlOperators.dropView;
import static com._1c.dmf.sql.operators.SqlOperators.rename;
import static com.google.common.collect.ImmutableList.copyOf;

import com._1c.dmf.internal.migrator.DbObjectName;
import com._1c.dmf.internal.migrator.migration.ClusteredIndexInfo;
import com._1c.dmf.internal.migrator.migration.Condition;
import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.internal.migrator.migration.IMigrationStepFactory;
import com._1c.dmf.internal.migrator.migration.SqlOperatorWithConditions;
import com._1c.dmf.model.migration.Commit;
import com._1c.dmf.model.migration.Commit.RenameOperation;
import com._1c.dmf.model.migration.IndexCreation;
import com._1c.dmf.model.migration.MigrationModel;
import com._1c.dmf.model.migration.SchemaCreation;
import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.RenameOperator;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.Collectors;
import java8.util.stream.RefStreams;
import java8.util.stream.StreamSupport;

public class RevertStepFactory implements IRevertStepFactory {

    private final IMigrationStepFactory stepFactory;

    public RevertStepFactory(IMigrationStepFactory stepFactory) {
        this.stepFactory = stepFactory;
    }

    @Override
    public List<IMigrationStep> create(MigrationModel model, List<RenameOperator> temporaryRenames) {
        Builder<IMigrationStep> result = ImmutableList.builder();

        // Commit renames are undone first, while the temporary names are still in place, so their
        // conditions check the temporary objects by those names.
        result.addAll(revertRenames(model.getCommit().getRenameOperations(), temporaryRenames));

        // Temporary renames are undone in one step that runs after every commit-rename step, so
        // original names come back only after the commit's renamed objects have moved back.
        List<SqlOperatorWithConditions> revertTemporaryRenamesOperators = revertTemporaryRenames(temporaryRenames);
        if (!revertTemporaryRenamesOperators.isEmpty()) {
            result.add(stepFactory.createDdlStepWithCondition(revertTemporaryRenamesOperators));
        }

        // Only changes that replaced an existing clustered index produce entries here.
        List<ClusteredIndexInfo> revertClusteredIndexChanges = revertClusteredIndexChanges(
                model.getCommit().getChangedClusteredIndexes());
        if (!revertClusteredIndexChanges.isEmpty()) {
            result.add(stepFactory.createChangeClusteredIndexes(revertClusteredIndexChanges));
        }

        // New objects are dropped last, after the renames and index changes are undone.
        List<SqlOperatorWithConditions> revertNewObjects = revertNewObjects(model.getSchemaCreation(),
                model.getIndexCreation());
        if (!revertNewObjects.isEmpty()) {
            result.add(stepFactory.createDdlStepWithCondition(revertNewObjects));
        }

        return result.build();
    }

    private ImmutableList<ClusteredIndexInfo> revertClusteredIndexChanges(
            List<Commit.ClusteredIndexChanges> clusteredIndexChanges) {
        // Keeps only changes that have a previous index and turns each into the info needed to
        // recreate that index with its name, table, uniqueness and columns. A change whose old
        // index is null adds nothing.
        return copyOf(
                StreamSupport.stream(clusteredIndexChanges).filter(ci -> ci.getOldIndex() != null).map(ci -> ci.getOldIndex())
                        .map(index -> ClusteredIndexInfo.clusteredIndexInfo(index.getIndexName(), index.getTableName(),
                                index.isUnique(), index.getColumns()))
                        .iterator());
    }

    private ImmutableList<SqlOperatorWithConditions> revertNewObjects(SchemaCreation schemaCreation,
            IndexCreation indexCreation) {
        // Drop order is views, then new indexes, then the new columns of changed tables, then new
        // tables. Each drop is guarded by an ifExist check on the object it drops.
        return ImmutableList.<SqlOperatorWithConditions>builder()
                .addAll(StreamSupport
                        .stream(schemaCreation.getViews())
                        .map(view -> withConditions(dropView(view.getName()), ifExist(DbObjectName.viewName(view.getName()))))
                        .iterator())
                .addAll(StreamSupport
                        .stream(indexCreation.getNewIndexes())
                        .map(ind -> withConditions(dropIndex(ind.getTableName(), ind.getIndexName()),
                                ifExist(DbObjectName.indexName(ind.getTableName(), ind.getIndexName()))))
                        .iterator())
                .addAll(StreamSupport
                        .stream(schemaCreation.getChangedTables())
                        .flatMap(table -> StreamSupport
                                .stream(table.getNewColumns())
                                .map(column -> withConditions(
                                        DdlScriptHelper
                                                .dropObject(DbObjectName.columnName(table.getTableName(), column.getName())),
                                        ifExist(DbObjectName.columnName(table.getTableName(), column.getName())))))
                        .iterator())
                .addAll(StreamSupport
                        .stream(schemaCreation.getNewTables())
                        .map(table -> withConditions(dropTable(table.getName()), ifExist(DbObjectName.tableName(table.getName()))))
                        .iterator())
                .build();
    }

    /**
     * Turns each commit rename old->new into a rename new->old and groups the operators into DDL
     * steps. A group is closed whenever a table rename moves temporary objects that belong to that
     * table. The entries for those objects are repointed to the new table name, so later operators
     * check the temporary objects under it. Each group's operators are reversed and so is the list
     * of groups, so the steps undo the renames in reverse commit order.
     */
    private ImmutableList<IMigrationStep> revertRenames(List<RenameOperation> renameOperations,
            List<RenameOperator> temporaryRenames) {
        ImmutableList.Builder<IMigrationStep> result = ImmutableList.builder();
        ImmutableList.Builder<SqlOperatorWithConditions> stepOperatorsBuilder = ImmutableList.builder();
        // Commit renames already processed, keyed by the object's name before the rename;
        // getExistingObjectOnRename follows these chains.
        Map<DbObjectName, RenameOperation> renamesMap = Maps.newHashMap();
        ArrayList<DbObjectName> temporaryObjects = createTemporaryObjectList(temporaryRenames);

        // parent table name -> indexes of temporary objects belonging to it
        ListMultimap<SqlIdentifier, Integer> temporaryObjectIndexesByTable = ArrayListMultimap.create();
        // Built once from the initial parent names. Repointing entries later does not change these
        // keys.
        for (int i = 0; i < temporaryObjects.size(); i++) {
            DbObjectName name = temporaryObjects.get(i);
            if (name.getParentName() != null) {
                temporaryObjectIndexesByTable.put(name.getParentName(), i);
            }
        }
        for (RenameOperation ro : renameOperations) {
            if (ro.getDbObjectType().equals(DbObjectType.TABLE)) {
                List<Integer> toChange = temporaryObjectIndexesByTable.get(ro.getOldName());
                if (!toChange.isEmpty()) {
                    for (Integer i : toChange) {
                        DbObjectName oldName = temporaryObjects.get(i);
                        // For example, with a temporary column X under table T and a commit rename
                        // of T to U, the entry becomes column X under U.
                        temporaryObjects.set(i, DbObjectName.objectName(oldName.getType(), ro.getNewName(), oldName.getName()));
                    }

                    // Closes the operators gathered so far into their own step before the
                    // repointed names take effect.
                    ImmutableList<SqlOperatorWithConditions> stepOperators = stepOperatorsBuilder.build();
                    if (!stepOperators.isEmpty()) {
                        result.add(stepFactory.createDdlStepWithCondition(stepOperators.reverse()));
                    }
                    stepOperatorsBuilder = ImmutableList.builder();
                }
            }
            // The conditions are the object's possible names from getExistingObjectOnRename plus
            // every temporary object as currently named. The temporary list is collected at this
            // point, so later repointing does not change this operator.
            stepOperatorsBuilder.add(
                    withConditions(
                            rename(ro.getDbObjectType(), ro.getParentName(), ro.getNewName(), ro.getOldName()), RefStreams
                                    .concat(StreamSupport
                                            .stream(getExistingObjectOnRename(ro, renamesMap)), StreamSupport
                                                    .stream(temporaryObjects))
                                    .map(Condition::ifExist)
                                    .collect(Collectors.toList())));
            // Recorded only after the operator is built, so the operator's own lookup cannot find
            // this rename.
            renamesMap.put(DbObjectName.objectName(ro.getDbObjectType(), ro.getParentName(), ro.getOldName()), ro);
        }
        ImmutableList<SqlOperatorWithConditions> stepOperators = stepOperatorsBuilder.build();
        if (!stepOperators.isEmpty()) {
            result.add(stepFactory.createDdlStepWithCondition(stepOperators.reverse()));
        }
        // Reversing the steps makes the last group built run first.
        return result.build().reverse();
    }

    /**
     * Undoes the temporary renames in reverse order. Each rename moves an object from its
     * temporary name back to its old name, only if the temporary name exists under the parent
     * recorded on the rename.
     */
    private List<SqlOperatorWithConditions> revertTemporaryRenames(List<RenameOperator> temporaryRenames) {
        return Lists.reverse(StreamSupport
                .stream(temporaryRenames)
                .map(r -> withConditions(
                        rename(r.getObjectType(), r.getParentName(), r.getNewName(), r.getOldName()),
                        ifExist(DbObjectName.objectName(r.getObjectType(), r.getParentName(), r.getNewName()))))
                .collect(Collectors.toList()));
    }

    /**
     * Lists each temporary object under its temporary name, and gives it the parent's temporary
     * name if the parent table was also renamed. Example: table T renamed to Tmp1 and column C of
     * T renamed to Tmp2 give [table Tmp1, column Tmp2 of Tmp1]. Two temporary table renames with
     * the same old name make toMap throw.
     */
    private ArrayList<DbObjectName> createTemporaryObjectList(List<RenameOperator> temporaryRenames) {
        Map<SqlIdentifier, SqlIdentifier> tableMaps = StreamSupport
                .stream(temporaryRenames)
                .filter(r -> r.getObjectType().equals(DbObjectType.TABLE))
                .collect(Collectors.toMap(r -> r.getOldName(), r -> r.getNewName()));
        ArrayList<DbObjectName> result = Lists.newArrayList();
        for (RenameOperator ro : temporaryRenames) {
            result.add(DbObjectName.objectName(ro.getObjectType(),
                    ro.getParentName() == null ? null
                            : java8.util.Maps.getOrDefault(tableMaps, ro.getParentName(), ro.getParentName()),
                    ro.getNewName()));
        }
        return result;
    }

    /**
     * Collects every name under which the renamed object may exist. These are its new name, plus
     * recursively the names from an earlier rename whose old name equals that new name, and from
     * an earlier rename of its parent table. Example: if C->D was recorded and ro renames B to C,
     * the set is {C, D}.
     */
    private Set<DbObjectName> getExistingObjectOnRename(RenameOperation ro,
                                                        Map<DbObjectName, RenameOperation> renamesMap) {
        Set<DbObjectName> result = Sets.newHashSet();

        DbObjectName objectName = DbObjectName.objectName(ro.getDbObjectType(), ro.getParentName(), ro.getNewName());
        result.add(objectName);
        RenameOperation beforeRO = renamesMap.get(objectName);
        if (beforeRO != null) {
            result.addAll(getExistingObjectOnRename(beforeRO, renamesMap));
        }

        if (ro.getParentName() != null) {
            RenameOperation parentRename = renamesMap.get(DbObjectName.tableName(ro.getParentName()));
            if (parentRename != null) {
                result.addAll(getExistingObjectOnRename(parentRename, renamesMap));
            }
        }
        return result;
    }
}
