package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.model.migration.DataModification;

import java.util.List;

/**
 * Creates the steps that modify data after the controls.
 */
public interface IDataModificationStepFactory {

	List<IMigrationStep> create(DataModification dataModification);
}
