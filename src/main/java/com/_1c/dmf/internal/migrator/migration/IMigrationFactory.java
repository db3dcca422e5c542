package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.model.migration.MigrationModel;
import com._1c.dmf.sqlframework.IDatabaseIntrospection;

/**
 * Фабрика для создания {@link IMigration}
 * 
 */
public interface IMigrationFactory {

	/**
	 * Создаёт экземпляр IMigration
	 */
	IMigration createMigration(MigrationModel model, IDatabaseIntrospection databaseIntrospection);
}
