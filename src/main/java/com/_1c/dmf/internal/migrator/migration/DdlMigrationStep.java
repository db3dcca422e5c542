/*
 * Migration step that runs a fixed list of DDL operators one by one on the context's SQL
 * connection, in list order, and then reports an empty success.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.sql.SqlOperator;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

/**
 * Шаг миграции, осуществляющий выполнение ddl операций
 *
 */
public class DdlMigrationStep implements IMigrationStep {

	public static final int DDL_BATCH_MAXIMUM_SIZE = 100;
	private final ImmutableList<SqlOperator> ddlOperators;

	public DdlMigrationStep(ImmutableList<SqlOperator> operators) {
		Preconditions.checkNotNull(operators, "operators must not be null");//$NON-NLS-1$
		this.ddlOperators = operators;
	}

	@Override
	public MigrationStepResult run(MigrationContext context) {

		// If an operator throws, the exception propagates and the remaining operators are not run.
		// Failure is never signalled through the result.
		for (SqlOperator operator : ddlOperators) {
			context.getSqlConnection().execute(operator);
		}

		return MigrationStepResult.successfulEmpty();
	}

}
