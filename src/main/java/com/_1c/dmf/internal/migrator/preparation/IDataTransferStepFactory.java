package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.model.migration.DataTransfer;

import java.util.List;

/**
 * Creates the steps that transfer data into new tables and columns.
 */
public interface IDataTransferStepFactory {

	List<IMigrationStep> create(DataTransfer dataTransfer);
}
