package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.model.migration.Clear;
import com._1c.dmf.sql.operators.RenameOperator;

import java.util.Collection;
import java.util.List;

/**
 * Creates the steps that drop the temporary objects of a commit and the objects the model deletes.
 */
public interface IClearStepFactory {

	List<IMigrationStep> create(Clear clear, Collection<RenameOperator> temporaryRenames, TableCommitMap tableCommitMap);
}
