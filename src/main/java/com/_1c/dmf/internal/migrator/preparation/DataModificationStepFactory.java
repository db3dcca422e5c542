/*
 * Contributes no migration steps: create ignores its data modification argument and always returns
 * an empty immutable list.
 */
package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.model.migration.DataModification;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class DataModificationStepFactory implements IDataModificationStepFactory {

	@Override
	public List<IMigrationStep> create(DataModification dataModification) {
		return ImmutableList.of();
	}

}
