package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.model.migration.MigrationModel;
import com._1c.dmf.sql.operators.RenameOperator;

import java.util.List;

/**
 * Creates the steps that undo an executed or committed migration.
 */
public interface IRevertStepFactory {

	List<IMigrationStep> create(MigrationModel model, List<RenameOperator> temporaryRenames);
}
