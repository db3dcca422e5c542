/*
 * Maps each control item of the model, in order, to one control step from the injected factory; a
 * model with no items yields an empty list.
 */
package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.internal.migrator.migration.IMigrationStepFactory;
import com._1c.dmf.model.migration.Control;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class ControlStepFactory implements IControlStepFactory {

	private final IMigrationStepFactory stepFactory;

	public ControlStepFactory(IMigrationStepFactory stepFactory) {
		this.stepFactory = stepFactory;
	}

	@Override
	public List<IMigrationStep> create(Control control) {
		// The item's four parts are passed unchanged to createControlStep.
		return StreamSupport.stream(control.getControlItems()).map(ci -> stepFactory.createControlStep(
				ci.getControlStaticInfo(), ci.getControlSource(), ci.getControlColumns(), ci.getResultMapping()))
				.collect(Collectors.toList());
	}
}
