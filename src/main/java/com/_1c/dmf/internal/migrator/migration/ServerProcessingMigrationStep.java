/*
 * Copies rows produced by the source processor into a target table on the application side. Each
 * source row becomes one INSERT built from constant expressions. Inserts are flushed in batches of
 * INSERT_PORTION, and each batch is committed in its own transaction. The constructor fixes three
 * index-aligned lists, one entry per target column: the column name, its SQL type, and the source
 * alias and column to read. run takes the connection and the source processor from the
 * MigrationContext, and closes the row set when it finishes.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.chassis.gears.time.StopWatch;
import com._1c.dmf.source.IRow;
import com._1c.dmf.source.IRowSet;
import com._1c.dmf.source.Source;
import com._1c.dmf.source.expression.ColumnSourceExpression;
import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.SqlType;
import com._1c.dmf.sql.expressions.SqlExpressions;
import com._1c.dmf.sql.operators.SqlOperators;
import com._1c.dmf.sqlframework.ISqlConnection;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Реализация шага миграции данных - обработка данных "на стороне сервера приложений".
 */
public class ServerProcessingMigrationStep implements IMigrationStep {

    private static final Logger LOGGER = LoggerFactory.getLogger(ServerProcessingMigrationStep.class);
    /**
     * Сколько записей вставляется за одну транзакцию.
     */
    private static final int INSERT_PORTION = 1000;
    private final SqlIdentifier targetTable;
    private final Source rowSource;
    /**
     * targetColumnNames, targetColumnTypes and columns are index-aligned, so entry i of each one
     * describes the same target column.
     */
    private final ImmutableList<SqlIdentifier> targetColumnNames;
    private final ImmutableList<SqlType> targetColumnTypes;
    private final ImmutableList<ColumnSourceExpression> columns;

    public ServerProcessingMigrationStep(SqlIdentifier targetTable,
                                         Source rowSource,
                                         ImmutableList<SqlIdentifier> targetColumnNames,
                                         ImmutableList<SqlType> targetColumnTypes,
                                         ImmutableList<ColumnSourceExpression> columns) {
        Preconditions.checkNotNull(targetTable, "targetTable must not be null");
        Preconditions.checkNotNull(rowSource, "rowSource must not be null");
        Preconditions.checkNotNull(targetColumnNames, "targetColumnNames must not be null");
        Preconditions.checkNotNull(targetColumnTypes, "targetColumnTypes must not be null");
        Preconditions.checkNotNull(columns, "columns must not be null");
        // At least one column is required, and the two size checks keep the lists aligned so that
        // run's index i is valid in all three.
        Preconditions.checkArgument(!targetColumnNames.isEmpty(), "targetColumnNames must not be empty");
        Preconditions.checkArgument(targetColumnNames.size() == targetColumnTypes.size(), "targetColumnNames and targetColumnTypes must have same size");
        Preconditions.checkArgument(targetColumnNames.size() == columns.size(), "targetColumnNames and columns must have same size");

        this.targetTable = targetTable;
        this.rowSource = rowSource;
        this.targetColumnNames = targetColumnNames;
        this.targetColumnTypes = targetColumnTypes;
        this.columns = columns;
    }

    @Override
    public MigrationStepResult run(MigrationContext context) {
        StopWatch sw = StopWatch.newMillisInstance();
        sw.start();
        LOGGER.debug("Migration with server processing for table {} started.", targetTable.getName());
        ISqlConnection sqlConnection = context.getSqlConnection();
        // try-with-resources closes the row set even if an insert or commit throws; no rollback is
        // issued here, so batches committed earlier remain in the table.
        try (IRowSet rowSet = context.getSourceProcessor().execute(rowSource)) {
            // The capacity matches the flush threshold, and the list is cleared on reaching it, so
            // it never holds more than 1000 operators.
            List<SqlOperator> inserts = Lists.newArrayListWithCapacity(INSERT_PORTION);
            sqlConnection.beginTransaction();

            while (rowSet.next()) {
                IRow row = rowSet.getRow();

                ImmutableList.Builder<SqlExpression> sqlExpressions = ImmutableList.builder();
                for (int i = 0; i < columns.size(); i++) {
                    ColumnSourceExpression columnExpression = columns.get(i);
                    Object obj = row.getObject(columnExpression.getSourceAlias(), columnExpression.getColumnName());
                    // A null value becomes an untyped SQL NULL; any other value becomes a constant
                    // typed with the target column type at the same index.
                    sqlExpressions.add((obj == null) ? SqlExpressions.nullConstant() : SqlExpressions.constant(targetColumnTypes.get(i), obj));
                }

                inserts.add(SqlOperators.insert(targetTable, targetColumnNames, sqlExpressions.build()));

                // Example: 2500 rows are flushed after rows 1000 and 2000, each flush committed
                // and followed by a new transaction; the remaining 500 are executed after the
                // loop.
                if (inserts.size() >= INSERT_PORTION) {
                    sqlConnection.executeBatch(inserts);

                    inserts.clear();
                    sqlConnection.commit();
                    sqlConnection.beginTransaction();
                }
            }

            // The guard skips an empty batch, which happens when the source is empty or the row
            // count is an exact multiple of 1000. The final commit still closes the transaction
            // that was opened last.
            if (!inserts.isEmpty()) {
                sqlConnection.executeBatch(inserts);
            }

            sqlConnection.commit();
        }
        LOGGER.debug("Migration with server processing for table {} was completed in {} millis.", targetTable.getName(), sw.stop());
        // Returns an empty success result; the number of copied rows is not reported.
        return MigrationStepResult.successfulEmpty();
    }
}
