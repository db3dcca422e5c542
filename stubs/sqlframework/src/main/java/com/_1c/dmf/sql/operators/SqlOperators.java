/*
 * Stand-in for the maker's class of the same name: builds SQL operators and their parts. into and
 * from only make the calls read as SQL and give back their argument.
 */
package com._1c.dmf.sql.operators;

import com._1c.dmf.sql.DbObjectType;
import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlType;
import com._1c.dmf.sql.operators.AlterTableOperator.AlterTableAction;
import com._1c.dmf.sql.operators.CreateIndexOperator.Clustering;
import com._1c.dmf.sql.operators.CreateIndexOperator.Existing;

import java.util.List;
import java.util.Objects;

public final class SqlOperators {
    private static final TableReference DUAL = new TableReference(null);

    private SqlOperators() {
    }

    public static CreateTableOperator createTable(SqlIdentifier tableName, Column... columns) {
        return createTable(tableName, List.of(columns));
    }

    public static CreateTableOperator createTable(SqlIdentifier tableName, List<Column> columns) {
        return new CreateTableOperator(Objects.requireNonNull(tableName), List.copyOf(columns));
    }

    public static Column column(SqlIdentifier name, ColumnDefinition definition) {
        return new Column(Objects.requireNonNull(name), Objects.requireNonNull(definition));
    }

    public static ColumnDefinition define(SqlType type) {
        return new ColumnDefinition(Objects.requireNonNull(type));
    }

    public static SqlIdentifier into(SqlIdentifier tableName) {
        return tableName;
    }

    public static List<SqlIdentifier> columns(SqlIdentifier... columns) {
        return List.of(columns);
    }

    public static List<Assignment> columns(Assignment... columns) {
        return List.of(columns);
    }

    public static Assignment assign(SqlIdentifier column, SqlExpression expression) {
        return new Assignment(Objects.requireNonNull(column), Objects.requireNonNull(expression));
    }

    /**
     * @param columns named expressions; none selects every column
     */
    public static SelectOperator select(List<Assignment> columns, TableReference from) {
        return new SelectOperator(List.copyOf(columns), Objects.requireNonNull(from));
    }

    public static TableReference from(TableReference table) {
        return table;
    }

    public static TableReference table(SqlIdentifier name) {
        return new TableReference(Objects.requireNonNull(name));
    }

    /**
     * @return the source of exactly one row, for selects of constants
     */
    public static TableReference dual() {
        return DUAL;
    }

    public static InsertOperator insert(SqlIdentifier tableName, List<SqlIdentifier> columns,
            List<SqlExpression> values) {
        if (values.size() != columns.size()) {
            throw new IllegalArgumentException("columns and values must have the same size");
        }
        return new InsertOperator(Objects.requireNonNull(tableName), List.copyOf(columns), List.copyOf(values), null);
    }

    public static InsertOperator insert(SqlIdentifier tableName, List<SqlIdentifier> columns, SelectOperator select) {
        return new InsertOperator(Objects.requireNonNull(tableName), List.copyOf(columns), null,
                Objects.requireNonNull(select));
    }

    public static UpdateOperator update(TableReference table, List<Assignment> assignments, TableReference from) {
        return new UpdateOperator(Objects.requireNonNull(table), List.copyOf(assignments), Objects.requireNonNull(from));
    }

    public static DropTableOperator dropTable(SqlIdentifier tableName) {
        return new DropTableOperator(Objects.requireNonNull(tableName));
    }

    public static DropViewOperator dropView(SqlIdentifier viewName) {
        return new DropViewOperator(Objects.requireNonNull(viewName));
    }

    public static DropIndexOperator dropIndex(SqlIdentifier tableName, SqlIdentifier indexName) {
        return new DropIndexOperator(Objects.requireNonNull(tableName), Objects.requireNonNull(indexName));
    }

    /**
     * @param parentName the table of a column or index, null for a table or view
     */
    public static RenameOperator rename(DbObjectType objectType, SqlIdentifier parentName, SqlIdentifier oldName,
            SqlIdentifier newName) {
        return new RenameOperator(Objects.requireNonNull(objectType), parentName, Objects.requireNonNull(oldName),
                Objects.requireNonNull(newName));
    }

    public static RenameOperator rename(DbObjectType objectType, SqlIdentifier oldName, SqlIdentifier newName) {
        return rename(objectType, null, oldName, newName);
    }

    public static Clustering clustered() {
        return Clustering.CLUSTERED;
    }

    public static Clustering nonClustered() {
        return Clustering.NONCLUSTERED;
    }

    public static Existing dropExisting() {
        return Existing.DROP_EXISTING;
    }

    public static CreateIndexOperator createIndex(SqlIdentifier indexName, SqlIdentifier tableName, boolean unique,
            Clustering clustering, List<SqlIdentifier> columns) {
        return new CreateIndexOperator(Objects.requireNonNull(indexName), Objects.requireNonNull(tableName), unique,
                Objects.requireNonNull(clustering), List.copyOf(columns), false);
    }

    /**
     * Replaces the existing index of that name with this definition.
     */
    public static CreateIndexOperator createIndex(SqlIdentifier indexName, SqlIdentifier tableName, boolean unique,
            Clustering clustering, List<SqlIdentifier> columns, Existing existing) {
        return new CreateIndexOperator(Objects.requireNonNull(indexName), Objects.requireNonNull(tableName), unique,
                Objects.requireNonNull(clustering), List.copyOf(columns), existing == Existing.DROP_EXISTING);
    }

    public static AlterTableOperator alterTable(SqlIdentifier tableName, AlterTableAction action) {
        return alterTable(tableName, List.of(action));
    }

    public static AlterTableOperator alterTable(SqlIdentifier tableName, List<AlterTableAction> actions) {
        return new AlterTableOperator(Objects.requireNonNull(tableName), List.copyOf(actions));
    }

    public static AlterTableAction addColumn(SqlIdentifier column, ColumnDefinition definition) {
        return new AlterTableAction(AlterTableAction.Kind.ADD_COLUMN, Objects.requireNonNull(column),
                Objects.requireNonNull(definition));
    }

    public static AlterTableAction dropColumn(SqlIdentifier column) {
        return new AlterTableAction(AlterTableAction.Kind.DROP_COLUMN, Objects.requireNonNull(column), null);
    }

    /**
     * PostgreSQL only: marks the index that CLUSTER orders the table by.
     */
    public static AlterTableAction clusterOn(SqlIdentifier indexName) {
        return new AlterTableAction(AlterTableAction.Kind.CLUSTER_ON, Objects.requireNonNull(indexName), null);
    }

    public static CreateViewOperator createView(SqlIdentifier viewName, String query) {
        return new CreateViewOperator(Objects.requireNonNull(viewName), Objects.requireNonNull(query));
    }
}
