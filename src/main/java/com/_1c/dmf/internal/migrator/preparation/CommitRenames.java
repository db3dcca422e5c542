/*
 * Turns a commit's rename operations into two ordered rename lists and a map from each table's
 * pre-commit name to its post-commit name. Callers feed the builder with add or addAll and then
 * call build. Before recording each model rename, the builder checks whether an existing object
 * already holds the target name. If so, it first emits a rename of that object to a temporary
 * name. The builder's maps remember what earlier operations renamed, so the outcome depends on the
 * order of the add calls. The temporary renames must be executed before the model renames.
 */
package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.internal.migrator.DbObjectName;
import com._1c.dmf.migrator.InvalidMigrationModelException;
import com._1c.dmf.model.migration.Commit;
import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.RenameOperator;
import com._1c.dmf.sql.operators.SqlOperators;
import com.e1c.annotations.Nullable;
import com.google.common.base.Joiner;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.Map;
import java.util.Set;

import java8.lang.Iterables;

class CommitRenames {
	/**
	 * Moves of existing objects out of the way of model renames, in the order the conflicts were
	 * found.
	 */
	private final ImmutableList<RenameOperator> temporaryRenames;
	/**
	 * The model's own renames, in the order they were added.
	 */
	private final ImmutableList<RenameOperator> fromModelRenames;
	private final TableCommitMap tableCommitMap;

	public static CommitRenamesBuilder builder(DatabaseObjectCollection existingObjects) {
		return new CommitRenamesBuilder(existingObjects);
	}

	private CommitRenames(ImmutableList<RenameOperator> temporaryRenames, ImmutableList<RenameOperator> fromModelRenames,
			TableCommitMap tableCommitMap) {
		this.temporaryRenames = temporaryRenames;
		this.fromModelRenames = fromModelRenames;
		this.tableCommitMap = tableCommitMap;
	}

	public ImmutableList<RenameOperator> getTemporaryRenames() {
		return temporaryRenames;
	}

	public ImmutableList<RenameOperator> getFromModelRenames() {
		return fromModelRenames;
	}

	public TableCommitMap getTableCommitMap() {
		return tableCommitMap;
	}

	static class CommitRenamesBuilder {
		private final DatabaseObjectCollection existingObjects;
		private final TemporaryNamesManager temporaryNamesManager;
		// table, column, index renaming operations from existing model
		private final BiMap<SqlIdentifier, SqlIdentifier> renamedTables = HashBiMap.create();
		/**
		 * Keyed by the parent name given in the operation; the values are old column names already
		 * renamed away in this commit.
		 */
		private final Multimap<SqlIdentifier, SqlIdentifier> renamedColumns = HashMultimap.create();
		private final Multimap<SqlIdentifier, SqlIdentifier> renamedIndexes = HashMultimap.create();
		/**
		 * Maps each existing table or view that was moved aside to its temporary name.
		 */
		private final Map<SqlIdentifier, SqlIdentifier> temporaryRenamedTables = Maps.newHashMap();
		private final ImmutableList.Builder<RenameOperator> temporaryRenames = ImmutableList.builder();
		private final ImmutableList.Builder<RenameOperator> fromModelRenames = ImmutableList.builder();

		private CommitRenamesBuilder(DatabaseObjectCollection existingObjects) {
			this.existingObjects = existingObjects;
			this.temporaryNamesManager = new TemporaryNamesManager(existingObjects);
		}

		public CommitRenames build() {
			ImmutableMap.Builder<SqlIdentifier, SqlIdentifier> tableCommitMapBuilder = ImmutableMap.builder();
			// The inverse turns new→old into old→new, so both puts key by the table's pre-commit
			// name.
			tableCommitMapBuilder.putAll(renamedTables.inverse());
			tableCommitMapBuilder.putAll(temporaryRenamedTables);
			return new CommitRenames(temporaryRenames.build(), fromModelRenames.build(),
					TableCommitMap.tableCommitMap(tableCommitMapBuilder.build()));
		}

		public CommitRenamesBuilder addAll(List<Commit.RenameOperation> renameOperations) {
			// Operations are applied in list order, and each sees the renames recorded by the
			// earlier ones.
			Iterables.forEach(renameOperations, this::add);
			return this;
		}

		/**
		 * The conflict check runs before the operation is recorded, so it never sees its own
		 * rename. Object types other than table, column and index get no check and are only added
		 * to fromModelRenames.
		 */
		public CommitRenamesBuilder add(Commit.RenameOperation ro) {
			if (ro.getDbObjectType().equals(DbObjectType.TABLE)) {
				addTemporaryTableRenameIfNeeded(ro.getOldName(), ro.getNewName());
				// Stored as new→old so later column and index operations that name the table by
				// its new name can find its old name. HashBiMap rejects a second new name for the
				// same old name.
				renamedTables.put(ro.getNewName(), ro.getOldName());
			} else if (ro.getDbObjectType().equals(DbObjectType.COLUMN)) {
				addTemporaryColumnRenameIfNeeded(ro.getParentName(), ro.getOldName(), ro.getNewName());
				renamedColumns.put(ro.getParentName(), ro.getOldName());
			} else if (ro.getDbObjectType().equals(DbObjectType.INDEX)) {
				addTemporaryIndexRenameIfNeeded(ro.getParentName(), ro.getOldName(), ro.getNewName());
				renamedIndexes.put(ro.getParentName(), ro.getOldName());
			}
			fromModelRenames.add(
					SqlOperators.rename(ro.getDbObjectType(), ro.getParentName(), ro.getOldName(), ro.getNewName()));
			return this;
		}

		private void addTemporaryTableRenameIfNeeded(SqlIdentifier oldName, SqlIdentifier newName) {
			// Columns or indexes recorded under this old table name were renamed while the table
			// still had it, and a later table rename is rejected.
			if (renamedColumns.containsKey(oldName)) {
				throw new InvalidMigrationModelException(
						IMessagesList.Messages.columns_was_renamed_before_table(Joiner.on(", ").join(renamedColumns.get(oldName)), oldName));
			}
			if (renamedIndexes.containsKey(oldName)) {
				throw new InvalidMigrationModelException(
						IMessagesList.Messages.indexes_was_renamed_before_table(Joiner.on(", ").join(renamedIndexes.get(oldName)), oldName));
			}
			// Example: after A→B, an operation C→A sees A among the old names, so A is already
			// freed and no temporary rename is made.
			if (!renamedTables.containsValue(newName)) { // do not rename to rename
				DbObjectName existingTable = existingObjects.getTableOrViewName(newName);
				if (existingTable != null) {
					SqlIdentifier tempName = temporaryNamesManager.getNextTempTableName();
					temporaryRenames.add(SqlOperators.rename(existingTable.getType(), existingTable.getName(), tempName));
					// Recorded so the commit map and later column or index temporary renames can
					// address the table by its temporary name.
					temporaryRenamedTables.put(existingTable.getName(), tempName);
				}
			}
		}

		private void addTemporaryColumnRenameIfNeeded(SqlIdentifier tableName, SqlIdentifier oldName,
				SqlIdentifier newName) {
			// Example: after T1→T2, a column operation on T2 checks T1's existing columns.
			SqlIdentifier oldTableName = java8.util.Maps.getOrDefault(renamedTables, tableName, tableName);
			// A temporary rename is needed only if the existing table already has a column named
			// newName and that column was not renamed away earlier in this commit.
			if (existingObjects.getColumnNames(oldTableName).contains(newName)
					&& !renamedColumns.get(tableName).contains(newName)) { // already renamed column, which has such a name
				temporaryRenames.add(SqlOperators.rename(DbObjectType.COLUMN,
						java8.util.Maps.getOrDefault(temporaryRenamedTables, oldTableName, oldTableName),	newName,
						temporaryNamesManager.getNextTempColumnName(oldTableName)));
			}
		}

		private void addTemporaryIndexRenameIfNeeded(SqlIdentifier tableName, SqlIdentifier oldName,
				SqlIdentifier newName) {
			SqlIdentifier tableForRenameIndex = getTableFromTempRenameIndex(tableName, newName);
			if (tableForRenameIndex != null) {
				temporaryRenames.add(SqlOperators.rename(DbObjectType.INDEX, tableForRenameIndex, newName, // to temp name
						temporaryNamesManager.getNextTempIndexName()));
			}
		}

		@Nullable
		private SqlIdentifier getTableFromTempRenameIndex(SqlIdentifier tableName, SqlIdentifier newName) {
			SqlIdentifier result = null;
			Set<SqlIdentifier> tables = existingObjects.getTablesWithIndex(newName);
			// The index name exists on several tables, so only this operation's own table is
			// considered.
			if (tables.size() > 1) {
				// rename index only if the target index still not moved
				SqlIdentifier oldTableName = java8.util.Maps.getOrDefault(renamedTables, tableName, tableName);
				if (tables.contains(oldTableName) && !renamedIndexes.get(tableName).contains(newName)) {
					result = oldTableName;
				}
			} else if (tables.size() == 1) {
				// rename only if the target index hasn't moved to another table
				SqlIdentifier oldTableName = com.google.common.collect.Iterables.getOnlyElement(tables);
				if (!renamedIndexes.get(java8.util.Maps.getOrDefault(renamedTables.inverse(), oldTableName, oldTableName))
						.contains(newName)) {
					result = oldTableName;
				}
			}
			// The result is a pre-commit name; it is replaced by the table's temporary name if
			// that table was moved aside.
			return result == null ? null : java8.util.Maps.getOrDefault(temporaryRenamedTables, result, result);
		}
	}
}
