package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.model.migration.SchemaCreation;

import java.util.List;

/**
 * Creates the steps that create new tables, columns and views, clearing the existing objects in their way.
 */
public interface ISchemaCreationStepFactory {

	List<IMigrationStep> create(SchemaCreation schemaCreation, DatabaseObjectCollection existingObjects);
}
