/*
 * Stand-in part of the maker's source framework: processors that read a source with one SELECT of
 * all columns of its table or view on the given connection.
 */
package com._1c.dmf.sourceframework;

import com._1c.dmf.source.IRow;
import com._1c.dmf.source.IRowSet;
import com._1c.dmf.source.Source;
import com._1c.dmf.sql.ISqlRowSet;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.operators.SqlOperators;
import com._1c.dmf.sqlframework.ISqlConnection;

import java.util.List;
import java.util.Map;

public final class SourceProcessorFactory implements ISourceProcessorFactory {

    @Override
    public ISourceProcessor create(ISqlConnection sqlConnection) {
        return source -> {
            ISqlRowSet rows = sqlConnection.executeQuery(
                    SqlOperators.select(List.of(), SqlOperators.from(SqlOperators.table(source.getTableOrViewName()))),
                    Map.of());
            return new RowSet(source, rows);
        };
    }

    private static final class RowSet implements IRowSet, IRow {
        private final Source source;
        private final ISqlRowSet rows;

        RowSet(Source source, ISqlRowSet rows) {
            this.source = source;
            this.rows = rows;
        }

        @Override
        public boolean next() {
            return rows.next();
        }

        @Override
        public IRow getRow() {
            return this;
        }

        @Override
        public Object getObject(String sourceAlias, SqlIdentifier columnName) {
            if (!source.getAlias().equals(sourceAlias)) {
                throw new IllegalArgumentException("Unknown source alias " + sourceAlias);
            }
            return rows.getObject(columnName);
        }

        @Override
        public void close() {
            rows.close();
        }
    }
}
