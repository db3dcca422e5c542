/*
 * Migration step that executes a list of DML operators in order on the context's SQL connection
 * and reports an empty success.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.sql.SqlOperator;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

/**
 * Шаг миграции, осуществляющий выполнение dml операций
 *
 */
public class DmlMigrationStep implements IMigrationStep {
	private final ImmutableList<SqlOperator> dmlOperators;

	public DmlMigrationStep(Iterable<SqlOperator> operators) {
		Preconditions.checkNotNull(operators, "operators must not be null");//$NON-NLS-1$
		// Accepts any Iterable and copies it into an immutable list, so later changes to the
		// source don't affect the step.
		this.dmlOperators = ImmutableList.copyOf(operators);
	}

	@Override
	public MigrationStepResult run(MigrationContext context) {

		// If an operator throws, the exception propagates and the rest are skipped. Failure is
		// never reported through the result.
		for (SqlOperator operator : dmlOperators) {
			context.getSqlConnection().execute(operator);
		}
		return MigrationStepResult.successfulEmpty();
	}

}
