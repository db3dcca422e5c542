package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.model.migration.IndexCreation;

import java.util.List;

/**
 * Creates the steps that create new indexes, clearing existing indexes of the same names.
 */
public interface IIndexCreationStepFactory {

	List<IMigrationStep> create(IndexCreation indexCreation, DatabaseObjectCollection existingObjects);
}
