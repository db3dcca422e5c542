package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.model.migration.Control;

import java.util.List;

/**
 * Creates the steps that run the controls of a model section.
 */
public interface IControlStepFactory {

	List<IMigrationStep> create(Control control);
}
