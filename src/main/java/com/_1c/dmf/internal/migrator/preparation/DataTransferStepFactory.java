/*
 * Converts each table transfer of the model, in order, into one migration step whose kind depends
 * on the transfer's runtime subtype. A transfer within one table becomes an UPDATE with one
 * assignment per column. A transfer within the database becomes an INSERT from a source. A
 * transfer that needs server processing becomes a server processing step that takes column names,
 * types and source expressions as three parallel lists. Any other subtype stops preparation with a
 * MigratorException.
 */
package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.internal.migrator.migration.IMigrationStepFactory;
import com._1c.dmf.migrator.MigratorException;
import com._1c.dmf.model.migration.DataTransfer;
import com._1c.dmf.model.migration.DataTransfer.ColumnTransfer;
import com._1c.dmf.model.migration.DataTransfer.InDatabaseTransfer;
import com._1c.dmf.model.migration.DataTransfer.IntraTableTransfer;
import com._1c.dmf.model.migration.DataTransfer.TableTransfer;
import com._1c.dmf.model.migration.DataTransfer.TransferWithServerProcessing;
import com._1c.dmf.source.expression.ColumnSourceExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlType;
import com._1c.dmf.sql.operators.SqlOperators;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class DataTransferStepFactory implements IDataTransferStepFactory {
	private final IMigrationStepFactory stepFactory;

	public DataTransferStepFactory(IMigrationStepFactory stepFactory) {
		this.stepFactory = stepFactory;
	}

	@Override
	public List<IMigrationStep> create(DataTransfer dataTransfer) {
		// One step per transfer, so the result lines up with getTableTransfers; no transfers gives
		// an empty list.
		return StreamSupport.stream(dataTransfer.getTableTransfers())
				.map(this::createTransferMigrationStep).collect(Collectors.toList());
	}

	private IMigrationStep createTransferMigrationStep(TableTransfer tableTransfer) {
		// The first matching instanceof branch decides the step kind.
		if (tableTransfer instanceof IntraTableTransfer) {
			IntraTableTransfer intraTableTransfer = (IntraTableTransfer) tableTransfer;
			// Each column transfer becomes an assignment of its transfer expression to its target
			// column, and the table source becomes the FROM clause.
			return stepFactory.createDmlStep(SqlOperators.update(intraTableTransfer.getTableReference(),
					StreamSupport.stream(intraTableTransfer.getColumnTransfers())
							.map(columnTransfer -> SqlOperators.assign(columnTransfer.getTargetColumnName(),
									columnTransfer.getTransfer()))
							.collect(Collectors.toList()),
					SqlOperators.from(intraTableTransfer.getTableSource())));
		} else if (tableTransfer instanceof InDatabaseTransfer) {
			InDatabaseTransfer inDatabaseTransfer = (InDatabaseTransfer) tableTransfer;
			// The target columns and the source are passed as given, so their count and order must
			// already agree.
			return stepFactory.createDmlStep(SqlOperators.insert(inDatabaseTransfer.getTableName(),
					inDatabaseTransfer.getColumns(), inDatabaseTransfer.getSource()));
		} else if (tableTransfer instanceof TransferWithServerProcessing) {
			TransferWithServerProcessing transferWithServerProcessing = (TransferWithServerProcessing) tableTransfer;
			// The three builders are filled in one loop, so each index refers to the same column
			// in every list; for example, the second column's name, type and expression all sit at
			// index 1.
			Builder<SqlIdentifier> columnNames = ImmutableList.builder();
			Builder<SqlType> columnTypes = ImmutableList.builder();
			Builder<ColumnSourceExpression> columns = ImmutableList.builder();
			for (ColumnTransfer<ColumnSourceExpression> columnTransfer : transferWithServerProcessing
					.getColumnTransfers()) {
				columnNames.add(columnTransfer.getTargetColumnName());
				columnTypes.add(columnTransfer.getTargetColumnType());
				columns.add(columnTransfer.getTransfer());
			}
			return stepFactory.createServerProcessing(transferWithServerProcessing.getTableName(),
					transferWithServerProcessing.getSource(), columnNames.build(), columnTypes.build(), columns.build());
		} else {
			// The message carries the unsupported class and the table name, so the failing
			// transfer can be found.
			throw new MigratorException(IMessagesList.Messages.table_transfer_type_is_not_supported(tableTransfer.getClass(),
					tableTransfer.getTableName()));
		}
	}
}
