/*
 * SQLite flavour of the base step factory, which overrides only clustered index changes: an empty
 * list gets a no-op step, and any entry at all raises UnsupportedOperationException.
 */
package com._1c.dmf.internal.migrator.migration.sqlite;

import com._1c.dmf.internal.migrator.migration.BaseMigrationStepFactory;
import com._1c.dmf.internal.migrator.migration.ClusteredIndexInfo;
import com._1c.dmf.internal.migrator.migration.EmptyMigrationStep;
import com._1c.dmf.internal.migrator.migration.IMigrationStep;

import java.util.List;

public class SqliteMigrationStepFactory extends BaseMigrationStepFactory {

	@Override
	public IMigrationStep createChangeClusteredIndexes(List<ClusteredIndexInfo> indexes) {
		if (indexes.size() > 0) {
			// changing clustered indexes is not supported for SQLite
			throw new UnsupportedOperationException();
		} else {
			// Commits that change no clustered index can still run on SQLite.
			return new EmptyMigrationStep();
		}
	}
}
