/*
 * Builds the clear stage as at most one conditional DDL step. It drops the objects the model marks
 * as deleted, plus what is left under the temporary names given during commit. Each drop is
 * guarded by an existence check. Temporary objects whose parent table is itself being dropped are
 * skipped, because they go away with that table. Drops run in this order: temporary indexes, then
 * model-deleted objects, then other temporary objects.
 */
package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.internal.migrator.DbObjectName;
import com._1c.dmf.internal.migrator.migration.Condition;
import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.internal.migrator.migration.IMigrationStepFactory;
import com._1c.dmf.internal.migrator.migration.SqlOperatorWithConditions;
import com._1c.dmf.model.migration.Clear;
import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.RenameOperator;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.util.stream.Collectors;
import java8.util.stream.RefStreams;
import java8.util.stream.StreamSupport;

public class ClearStepFactory implements IClearStepFactory {

	/**
	 * Used only to wrap the collected drop operators into one step.
	 */
	private final IMigrationStepFactory stepFactory;

	public ClearStepFactory(IMigrationStepFactory stepFactory) {
		this.stepFactory = stepFactory;
	}

	@Override
	public List<IMigrationStep> create(Clear clear, Collection<RenameOperator> temporaryRenames,
			TableCommitMap tableCommitMap) {
		// Every table that will be dropped: the temporary names of table renames plus table-typed
		// deleted objects. As a set, a table named by both sources counts once.
		Set<SqlIdentifier> deletedTables = RefStreams
				.concat(StreamSupport.stream(temporaryRenames).filter(rename -> rename.getObjectType().equals(DbObjectType.TABLE))
						.map(rename -> rename.getNewName()),
						StreamSupport.stream(clear.getDeletedObjects())
								.filter(deleted -> deleted.getDbType().equals(DbObjectType.TABLE)).map(deleted -> deleted.getName()))
				.collect(Collectors.toSet());
		// Parent names are first mapped to their post-commit names so they can match the names in
		// deletedTables. partitioningBy always fills both the true and false keys, even with empty
		// lists, so the get calls below never return null.
		Map<Boolean, List<SqlOperatorWithConditions>> temporaryObjectsToDelete = StreamSupport.stream(temporaryRenames)
				.filter(rename -> (rename.getParentName() == null)
						|| !deletedTables.contains(tableCommitMap.getAfterCommitName(rename.getParentName())))
				.map(rename -> DbObjectName.objectName(rename.getObjectType(),
						rename.getParentName() != null ? tableCommitMap.getAfterCommitName(rename.getParentName()) : null,
						rename.getNewName()))
				.collect(Collectors.partitioningBy(objectName -> objectName.getType().equals(DbObjectType.INDEX),
						Collectors.mapping(this::createDrop, Collectors.toList())));

		// Example: a temporary index on table T, a deleted table D and a temporary column on T
		// give the drops index, D, column.
		ImmutableList<SqlOperatorWithConditions> operators = ImmutableList
				.<SqlOperatorWithConditions>builder().addAll(temporaryObjectsToDelete.get(true))
				.addAll(StreamSupport.stream(clear.getDeletedObjects())
						.map(del -> DbObjectName.objectName(del.getDbType(), del.getParentName(), del.getName()))
						.map(this::createDrop).iterator())
				.addAll(temporaryObjectsToDelete.get(false)).build();

		// With nothing to drop, no step is produced rather than an empty DDL step.
		return operators.isEmpty() ? ImmutableList.of()
				: ImmutableList.of(stepFactory.createDdlStepWithCondition(operators));
	}

	private SqlOperatorWithConditions createDrop(DbObjectName objectName) {
		// The condition is built from the same object name as the drop, so the drop only runs if
		// that object exists.
		return SqlOperatorWithConditions.withConditions(DdlScriptHelper.dropObject(objectName),
				Condition.ifExist(objectName));
	}
}
