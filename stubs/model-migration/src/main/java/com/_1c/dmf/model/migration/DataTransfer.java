/*
 * Stand-in for the maker's class of the same name: how data comes into the new tables and columns,
 * table by table.
 */
package com._1c.dmf.model.migration;

import com._1c.dmf.source.Source;
import com._1c.dmf.source.expression.ColumnSourceExpression;
import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlType;
import com._1c.dmf.sql.operators.SelectOperator;
import com._1c.dmf.sql.operators.TableReference;

import java.util.List;
import java.util.Objects;

public final class DataTransfer {
    private final List<TableTransfer> tableTransfers;

    public DataTransfer(List<TableTransfer> tableTransfers) {
        this.tableTransfers = List.copyOf(tableTransfers);
    }

    public List<TableTransfer> getTableTransfers() {
        return tableTransfers;
    }

    /**
     * The transfer into one table.
     */
    public abstract static class TableTransfer {
        private final SqlIdentifier tableName;

        protected TableTransfer(SqlIdentifier tableName) {
            this.tableName = Objects.requireNonNull(tableName);
        }

        public SqlIdentifier getTableName() {
            return tableName;
        }
    }

    /**
     * Sets columns of a table from expressions over its own rows, or over the rows of the table
     * source.
     */
    public static final class IntraTableTransfer extends TableTransfer {
        private final TableReference tableReference;
        private final TableReference tableSource;
        private final List<ColumnTransfer<SqlExpression>> columnTransfers;

        public IntraTableTransfer(TableReference tableReference, TableReference tableSource,
                List<ColumnTransfer<SqlExpression>> columnTransfers) {
            super(tableReference.getName());
            this.tableReference = tableReference;
            this.tableSource = Objects.requireNonNull(tableSource);
            this.columnTransfers = List.copyOf(columnTransfers);
        }

        public TableReference getTableReference() {
            return tableReference;
        }

        public TableReference getTableSource() {
            return tableSource;
        }

        public List<ColumnTransfer<SqlExpression>> getColumnTransfers() {
            return columnTransfers;
        }
    }

    /**
     * Inserts the rows of a select into the columns of a table.
     */
    public static final class InDatabaseTransfer extends TableTransfer {
        private final List<SqlIdentifier> columns;
        private final SelectOperator source;

        public InDatabaseTransfer(SqlIdentifier tableName, List<SqlIdentifier> columns, SelectOperator source) {
            super(tableName);
            this.columns = List.copyOf(columns);
            this.source = Objects.requireNonNull(source);
        }

        public List<SqlIdentifier> getColumns() {
            return columns;
        }

        public SelectOperator getSource() {
            return source;
        }
    }

    /**
     * Reads the rows of a source in the application and inserts them into a table.
     */
    public static final class TransferWithServerProcessing extends TableTransfer {
        private final Source source;
        private final List<ColumnTransfer<ColumnSourceExpression>> columnTransfers;

        public TransferWithServerProcessing(SqlIdentifier tableName, Source source,
                List<ColumnTransfer<ColumnSourceExpression>> columnTransfers) {
            super(tableName);
            this.source = Objects.requireNonNull(source);
            this.columnTransfers = List.copyOf(columnTransfers);
        }

        public Source getSource() {
            return source;
        }

        public List<ColumnTransfer<ColumnSourceExpression>> getColumnTransfers() {
            return columnTransfers;
        }
    }

    /**
     * What a target column of the given type gets.
     *
     * @param <T> the kind of value the transfer takes
     */
    public static final class ColumnTransfer<T> {
        private final SqlIdentifier targetColumnName;
        private final SqlType targetColumnType;
        private final T transfer;

        public ColumnTransfer(SqlIdentifier targetColumnName, SqlType targetColumnType, T transfer) {
            this.targetColumnName = Objects.requireNonNull(targetColumnName);
            this.targetColumnType = Objects.requireNonNull(targetColumnType);
            this.transfer = Objects.requireNonNull(transfer);
        }

        public SqlIdentifier getTargetColumnName() {
            return targetColumnName;
        }

        public SqlType getTargetColumnType() {
            return targetColumnType;
        }

        public T getTransfer() {
            return transfer;
        }
    }
}
