package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.model.migration.Commit;
import com._1c.dmf.model.migration.SchemaCreation;
import com._1c.dmf.sql.operators.RenameOperator;
import com.google.common.collect.ImmutableList;

/**
 * Creates the steps that commit a migration, together with what clear and revert need to know of
 * them.
 */
public interface ICommitStepFactory {

	CommitStep create(SchemaCreation schemaCreation, Commit commit, DatabaseObjectCollection existingObjects);

	/**
	 * The commit steps, the renames that move conflicting objects to temporary names, and the names
	 * tables have after the commit.
	 */
	final class CommitStep {
		private final ImmutableList<IMigrationStep> migrationSteps;
		private final ImmutableList<RenameOperator> temporaryRenames;
		private final TableCommitMap tableCommitMap;

		public CommitStep(ImmutableList<IMigrationStep> migrationSteps, ImmutableList<RenameOperator> temporaryRenames,
				TableCommitMap tableCommitMap) {
			this.migrationSteps = migrationSteps;
			this.temporaryRenames = temporaryRenames;
			this.tableCommitMap = tableCommitMap;
		}

		public ImmutableList<IMigrationStep> getMigrationSteps() {
			return migrationSteps;
		}

		public ImmutableList<RenameOperator> getTemporaryRenames() {
			return temporaryRenames;
		}

		public TableCommitMap getTableCommitMap() {
			return tableCommitMap;
		}
	}
}
