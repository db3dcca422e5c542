/*
 * Supplies the step-building methods of IMigrationStepFactory by wrapping the arguments in the
 * matching IMigrationStep class. createChangeClusteredIndexes is not implemented here, so concrete
 * subclasses must supply it. Lists are copied into ImmutableList before they reach a step, so
 * later changes to a caller's list don't alter a built step. Guava's copyOf also rejects null
 * elements.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.model.ControlStaticInfo;
import com._1c.dmf.model.migration.ResultMapping;
import com._1c.dmf.source.Source;
import com._1c.dmf.source.expression.ColumnSourceExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.SqlType;
import com.e1c.annotations.Nullable;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Базовая реализация интерфейса {@link IMigrationStepFactory}
 */
public abstract class BaseMigrationStepFactory implements IMigrationStepFactory {

	@Override
	public IMigrationStep createDdlStep(List<SqlOperator> operators) {
		return new DdlMigrationStep(ImmutableList.copyOf(operators));
	}

	@Override
	public IMigrationStep createDdlStepWithCondition(List<SqlOperatorWithConditions> operators) {
		return new DdlWithConditionMigrationStep(ImmutableList.copyOf(operators));
	}

	@Override
	public IMigrationStep createDmlStep(SqlOperator operator) {
		// A single DML operator becomes a one-element list, and ImmutableList.of throws on a null
		// operator.
		return new DmlMigrationStep(ImmutableList.of(operator));
	}

	@Override
	public IMigrationStep createServerProcessing(SqlIdentifier targetTable, Source rowSource,
			List<SqlIdentifier> targetColumnNames, List<SqlType> targetColumnTypes,
			List<ColumnSourceExpression> columns) {
		return new ServerProcessingMigrationStep(targetTable, rowSource, ImmutableList.copyOf(targetColumnNames),
				ImmutableList.copyOf(targetColumnTypes), ImmutableList.copyOf(columns));
	}

	@Override
	public IMigrationStep createControlStep(ControlStaticInfo staticInfo, Source controlSource,
			List<ColumnSourceExpression> controlColumns, @Nullable ResultMapping resultMapping) {
		// The argument order differs from the factory signature because the columns come before
		// the source. The nullable result mapping is passed through unchanged.
		return new ControlMigrationStep(staticInfo, ImmutableList.copyOf(controlColumns), controlSource, resultMapping);
	}
}
