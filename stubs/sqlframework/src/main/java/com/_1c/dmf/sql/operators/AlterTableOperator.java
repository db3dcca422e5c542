/*
 * Stand-in for the maker's class of the same name: ALTER TABLE with its actions, run in order.
 */
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;

import java.io.Serializable;
import java.util.List;

public final class AlterTableOperator extends SqlOperator {
    private final SqlIdentifier tableName;
    private final List<AlterTableAction> actions;

    AlterTableOperator(SqlIdentifier tableName, List<AlterTableAction> actions) {
        this.tableName = tableName;
        this.actions = actions;
    }

    public SqlIdentifier getTableName() {
        return tableName;
    }

    public List<AlterTableAction> getActions() {
        return actions;
    }

    /**
     * One change of the table: a column added or dropped, or the index the table is clustered on.
     */
    public static final class AlterTableAction implements Serializable {

        public enum Kind {
            ADD_COLUMN,
            DROP_COLUMN,
            CLUSTER_ON
        }

        private final Kind kind;
        private final SqlIdentifier name;
        private final ColumnDefinition definition;

        AlterTableAction(Kind kind, SqlIdentifier name, ColumnDefinition definition) {
            this.kind = kind;
            this.name = name;
            this.definition = definition;
        }

        public Kind getKind() {
            return kind;
        }

        /**
         * @return the column, or the index for {@link Kind#CLUSTER_ON}
         */
        public SqlIdentifier getName() {
            return name;
        }

        /**
         * @return the added column's definition, null for other kinds
         */
        public ColumnDefinition getDefinition() {
            return definition;
        }
    }
}
