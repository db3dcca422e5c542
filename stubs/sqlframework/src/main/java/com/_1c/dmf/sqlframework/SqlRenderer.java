/*
 * Stand-in part of the maker's SQL framework: the one place where operators become SQL text.
 * Identifiers are always quoted, so names keep their case, and constants become parameters. H2,
 * PostgreSQL and SQLite take the same text but for the binary type and CLUSTER ON, which PostgreSQL
 * alone has. SQLite has no rename of an index or a view: the connection creates them again under
 * the new name from their definition in the database, and drops the old ones.
 */
package com._1c.dmf.sqlframework;

import com._1c.dmf.common.UnexpectedEnumValueException;
import com._1c.dmf.sql.SqlExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.SqlType;
import com._1c.dmf.sql.expressions.ColumnExpression;
import com._1c.dmf.sql.expressions.ConstantExpression;
import com._1c.dmf.sql.operators.AlterTableOperator;
import com._1c.dmf.sql.operators.AlterTableOperator.AlterTableAction;
import com._1c.dmf.sql.operators.Assignment;
import com._1c.dmf.sql.operators.Column;
import com._1c.dmf.sql.operators.CreateIndexOperator;
import com._1c.dmf.sql.operators.CreateTableOperator;
import com._1c.dmf.sql.operators.CreateViewOperator;
import com._1c.dmf.sql.operators.DropIndexOperator;
import com._1c.dmf.sql.operators.DropTableOperator;
import com._1c.dmf.sql.operators.DropViewOperator;
import com._1c.dmf.sql.operators.InsertOperator;
import com._1c.dmf.sql.operators.RenameOperator;
import com._1c.dmf.sql.operators.SelectOperator;
import com._1c.dmf.sql.operators.TableReference;
import com._1c.dmf.sql.operators.UpdateOperator;
import com._1c.dmf.sql.types.CommonTypes;
import com._1c.dmf.sql.types.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

final class SqlRenderer {

    enum Dialect {
        H2,
        POSTGRESQL,
        SQLITE;

        static Dialect of(String databaseProductName) {
            switch (databaseProductName) {
            case "H2":
                return H2;
            case "PostgreSQL":
                return POSTGRESQL;
            case "SQLite":
                return SQLITE;
            default:
                throw new UnsupportedOperationException("Unsupported database " + databaseProductName);
            }
        }
    }

    /**
     * One SQL statement and the values of its parameters, in order.
     */
    static final class Statement {
        final String sql;
        final List<Object> parameters;

        Statement(String sql, List<Object> parameters) {
            this.sql = sql;
            this.parameters = parameters;
        }
    }

    /**
     * The start of the statement SQLite keeps for a view, up to the end of its name as written.
     */
    private static final Pattern SQLITE_VIEW_NAME = Pattern
            .compile("CREATE VIEW (?:\"(?:[^\"]|\"\")*\"|\\[[^\\]]*]|`(?:[^`]|``)*`|[^\\s(]+)");

    final Dialect dialect;

    SqlRenderer(Dialect dialect) {
        this.dialect = dialect;
    }

    /**
     * @return the statements that run the operator, in order; most operators need one
     */
    List<Statement> render(SqlOperator operator) {
        List<Statement> statements = new ArrayList<>();
        List<Object> parameters = new ArrayList<>();
        if (operator instanceof CreateTableOperator) {
            CreateTableOperator create = (CreateTableOperator) operator;
            statements.add(ddl("CREATE TABLE " + quote(create.getTableName()) + " ("
                    + join(create.getColumns(), this::column) + ")"));
        } else if (operator instanceof CreateIndexOperator) {
            CreateIndexOperator create = (CreateIndexOperator) operator;
            if (create.isDropExisting()) {
                statements.add(ddl("DROP INDEX " + quote(create.getIndexName())));
            }
            statements.add(ddl("CREATE " + (create.isUnique() ? "UNIQUE " : "") + "INDEX "
                    + quote(create.getIndexName()) + " ON " + quote(create.getTableName()) + " ("
                    + join(create.getColumnNames(), this::quote) + ")"));
        } else if (operator instanceof CreateViewOperator) {
            CreateViewOperator create = (CreateViewOperator) operator;
            statements.add(ddl("CREATE VIEW " + quote(create.getName()) + " AS " + create.getQuery()));
        } else if (operator instanceof DropTableOperator) {
            statements.add(ddl("DROP TABLE " + quote(((DropTableOperator) operator).getName())));
        } else if (operator instanceof DropViewOperator) {
            statements.add(ddl("DROP VIEW " + quote(((DropViewOperator) operator).getName())));
        } else if (operator instanceof DropIndexOperator) {
            // index names are unique in the schema on all three databases
            statements.add(ddl("DROP INDEX " + quote(((DropIndexOperator) operator).getIndexName())));
        } else if (operator instanceof RenameOperator) {
            statements.add(ddl(rename((RenameOperator) operator)));
        } else if (operator instanceof AlterTableOperator) {
            AlterTableOperator alter = (AlterTableOperator) operator;
            for (AlterTableAction action : alter.getActions()) {
                statements.add(ddl("ALTER TABLE " + quote(alter.getTableName()) + " " + action(action)));
            }
        } else if (operator instanceof InsertOperator) {
            InsertOperator insert = (InsertOperator) operator;
            String sql = "INSERT INTO " + quote(insert.getTableName()) + " (" + join(insert.getColumns(), this::quote)
                    + ") " + (insert.getSelect() == null
                            ? "VALUES (" + join(insert.getValues(), value -> expression(value, parameters)) + ")"
                            : select(insert.getSelect(), parameters));
            statements.add(new Statement(sql, parameters));
        } else if (operator instanceof UpdateOperator) {
            UpdateOperator update = (UpdateOperator) operator;
            String sql = "UPDATE " + quote(update.getTable().getName()) + " SET "
                    + join(update.getAssignments(),
                            assignment -> quote(assignment.getColumn()) + " = "
                                    + expression(assignment.getExpression(), parameters))
                    + (Objects.equals(update.getFrom().getName(), update.getTable().getName()) ? ""
                            : " FROM " + quote(update.getFrom().getName()));
            statements.add(new Statement(sql, parameters));
        } else if (operator instanceof SelectOperator) {
            String sql = select((SelectOperator) operator, parameters);
            statements.add(new Statement(sql, parameters));
        } else {
            throw new UnsupportedOperationException("Unsupported operator " + operator.getClass().getName());
        }
        return statements;
    }

    /**
     * @param definition the statement that SQLite keeps in sqlite_master for the view
     * @return the statement that creates the view under a new name
     */
    Statement createSqliteView(SqlIdentifier name, String definition) {
        Matcher matcher = SQLITE_VIEW_NAME.matcher(definition);
        if (!matcher.lookingAt()) {
            throw new IllegalArgumentException("Unexpected view definition " + definition);
        }
        return ddl("CREATE VIEW " + quote(name) + definition.substring(matcher.end()));
    }

    private String rename(RenameOperator rename) {
        String to = " RENAME TO " + quote(rename.getNewName());
        switch (rename.getObjectType()) {
        case TABLE:
            return "ALTER TABLE " + quote(rename.getOldName()) + to;
        case VIEW:
            return "ALTER VIEW " + quote(rename.getOldName()) + to;
        case INDEX:
            return "ALTER INDEX " + quote(rename.getOldName()) + to;
        case COLUMN:
            return "ALTER TABLE " + quote(rename.getParentName()) + " RENAME COLUMN " + quote(rename.getOldName())
                    + " TO " + quote(rename.getNewName());
        default:
            throw new UnexpectedEnumValueException(rename.getObjectType());
        }
    }

    private String action(AlterTableAction action) {
        switch (action.getKind()) {
        case ADD_COLUMN:
            return "ADD COLUMN " + quote(action.getName()) + " " + type(action.getDefinition().getType());
        case DROP_COLUMN:
            return "DROP COLUMN " + quote(action.getName());
        case CLUSTER_ON:
            if (dialect != Dialect.POSTGRESQL) {
                throw new UnsupportedOperationException("CLUSTER ON is not supported by " + dialect);
            }
            return "CLUSTER ON " + quote(action.getName());
        default:
            throw new UnexpectedEnumValueException(action.getKind());
        }
    }

    private String select(SelectOperator select, List<Object> parameters) {
        String columns = select.getColumns().isEmpty() ? "*"
                : join(select.getColumns(), (Assignment column) -> expression(column.getExpression(), parameters)
                        + " AS " + quote(column.getColumn()));
        SqlIdentifier from = select.getFrom().getName();
        // dual is a single row without a table: no FROM
        return "SELECT " + columns + (from == null ? "" : " FROM " + quote(from));
    }

    private String expression(SqlExpression expression, List<Object> parameters) {
        if (expression instanceof ColumnExpression) {
            ColumnExpression column = (ColumnExpression) expression;
            return quote(column.getTable().getName()) + "." + quote(column.getColumn());
        } else if (expression instanceof ConstantExpression) {
            ConstantExpression constant = (ConstantExpression) expression;
            if (constant.getValue() == null) {
                return "NULL";
            }
            parameters.add(constant.getValue());
            // the cast gives the parameter its type where the database can't tell it, as in a select
            return "CAST(? AS " + type(constant.getType()) + ")";
        }
        throw new UnsupportedOperationException("Unsupported expression " + expression.getClass().getName());
    }

    private String column(Column column) {
        return quote(column.getName()) + " " + type(column.getDefinition().getType());
    }

    private String type(SqlType type) {
        if (dialect == Dialect.POSTGRESQL && type.equals(CommonTypes.binaryData())) {
            return "BYTEA";
        }
        return ((DataType) type).toString();
    }

    private String quote(SqlIdentifier identifier) {
        return '"' + identifier.getName().replace("\"", "\"\"") + '"';
    }

    private static <T> String join(List<T> items, Function<T, String> render) {
        return items.stream().map(render).collect(Collectors.joining(", "));
    }

    private static Statement ddl(String sql) {
        return new Statement(sql, List.of());
    }
}
