/*
 * Migration step that runs a control query and turns every returned row into control data. run
 * executes controlSource through the context's source processor and reads the controlColumns
 * values from each row in column order. It then passes the values through a row converter chosen
 * by the optional result mapping and collects the converted rows. A non-empty result is marked
 * failed exactly when the control is critical.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.internal.migrator.PassThroughControlResultRowConverter;
import com._1c.dmf.migrator.ControlResult;
import com._1c.dmf.migrator.IControlResultRowConverter;
import com._1c.dmf.model.ControlStaticInfo;
import com._1c.dmf.model.migration.ResultMapping;
import com._1c.dmf.source.IRow;
import com._1c.dmf.source.IRowSet;
import com._1c.dmf.source.Source;
import com._1c.dmf.source.expression.ColumnSourceExpression;
import com.e1c.annotations.Nullable;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Шаг миграции, осуществляющий выполнение контроля
 *
 */
public class ControlMigrationStep implements IMigrationStep {

	private final ControlStaticInfo controlStaticInfo;
	private final ImmutableList<ColumnSourceExpression> controlColumns;
	private final Source controlSource;
	private final ResultMapping resultMapping;

	public ControlMigrationStep(ControlStaticInfo	controlStaticInfo, ImmutableList<ColumnSourceExpression> controlColumns, Source controlSource, @Nullable ResultMapping resultMapping) {
		this.controlStaticInfo = controlStaticInfo;
		this.controlColumns = controlColumns;
		this.controlSource = controlSource;
		this.resultMapping = resultMapping;
	}

	@Override
	public boolean canBeRunAfterFail() {
		// Control checks still run after an earlier step in the stage has failed, so their
		// findings are reported even for a failed migration.
		return true;
	}

	@Override
	public IMigrationStep.MigrationStepResult run(MigrationContext context) {
		List<List<Object>> controlResult = new ArrayList<>();
		IControlResultRowConverter rowConverter;
		// Without a mapping, values go through unchanged via the pass-through converter. Otherwise
		// the context's factory builds a converter for this mapping.
		if (resultMapping == null) {
			rowConverter = PassThroughControlResultRowConverter.INSTANCE;
		} else {
			rowConverter = context.getControlResultRowConverterFactory().create(resultMapping);
		}
		// try-with-resources closes the row set even if reading or converting a row throws.
		try (IRowSet rowSet = context.getSourceProcessor().execute(controlSource)) {
			while (rowSet.next()) {
				IRow row = rowSet.getRow();
				// Each value is looked up by source alias and column name in controlColumns order,
				// and each converted row is wrapped read-only.
				controlResult.add(Collections.unmodifiableList(
						rowConverter.readRow(
								StreamSupport.stream(controlColumns)
								.map(column -> row.getObject(column.getSourceAlias(), column.getColumnName()))
								.collect(Collectors.toList())
						)
				));
			}
		}
		// No rows means the control found nothing, so the shared empty success is returned and no
		// ControlResult is produced.
		if (controlResult.isEmpty()) {
			return IMigrationStep.MigrationStepResult.successfulEmpty();
		}
		// The step fails only for a critical control. For example, three rows from a non-critical
		// control give a successful result carrying one ControlResult with those three rows.
		return new MigrationStepResult(controlStaticInfo.isCritical(),
				ControlResult.controlResult(controlStaticInfo, Collections.unmodifiableList(controlResult)));
	}
}
