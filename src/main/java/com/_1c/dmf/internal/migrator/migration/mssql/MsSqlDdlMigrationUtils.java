/*
 * Sends MS SQL DDL operators to the connection in order. A batch is closed once it holds 100
 * operators, or right after an operator that is not batchable.
 */
package com._1c.dmf.internal.migrator.migration.mssql;

import com._1c.dmf.internal.migrator.migration.DdlMigrationStep;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.operators.CreateIndexOperator;
import com._1c.dmf.sql.operators.DropIndexOperator;
import com._1c.dmf.sql.operators.DropTableOperator;
import com._1c.dmf.sql.operators.DropViewOperator;
import com._1c.dmf.sql.operators.RenameOperator;
import com._1c.dmf.sqlframework.ISqlConnection;

import java.util.ArrayList;
import java.util.List;

class MsSqlDdlMigrationUtils {

    private MsSqlDdlMigrationUtils() {
    }

    static void executeDdlInBatches(ISqlConnection sqlConnection, List<SqlOperator> ddlOperators) {
        List<SqlOperator> operators = new ArrayList<>();
        for (SqlOperator op : ddlOperators) {
            operators.add(op);

            // For example, [create index, create table, drop index] gives two batches. The first
            // is [create index, create table], closed by the non-batchable create table; the
            // second is [drop index], sent after the loop.
            if (operators.size() < DdlMigrationStep.DDL_BATCH_MAXIMUM_SIZE && isBatchable(op)) {
                continue;
            }

            sqlConnection.executeBatch(operators);
            operators.clear();
        }

        // Sends whatever remains after the loop; an empty input sends no batch at all.
        if (operators.size() > 0) {
            sqlConnection.executeBatch(operators);
        }
    }

    /**
     * Only index creation and drops, view and table drops and renames may be followed by more
     * operators in the same batch.
     */
    private static boolean isBatchable(SqlOperator operator) {
        return (operator instanceof CreateIndexOperator)
                || (operator instanceof DropIndexOperator)
                || (operator instanceof DropViewOperator)
                || (operator instanceof DropTableOperator)
                || (operator instanceof RenameOperator);
    }
}
