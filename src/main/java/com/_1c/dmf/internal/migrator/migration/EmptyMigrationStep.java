/*
 * No-op step that always returns the shared empty successful result.
 */
package com._1c.dmf.internal.migrator.migration;

/**
 * Пустой шаг миграции
 */
public class EmptyMigrationStep implements IMigrationStep {

	@Override
	public MigrationStepResult run(MigrationContext context) {
		return MigrationStepResult.successfulEmpty();
	}

}
