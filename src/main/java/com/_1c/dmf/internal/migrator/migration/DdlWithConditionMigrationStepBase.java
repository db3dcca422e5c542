/*
 * Shared logic for DDL steps whose operators are guarded by existence conditions. getOpsToExecute
 * takes a single snapshot of the database's tables, columns, indexes and views from introspection
 * as a set of DbObjectName. It keeps an operator only if every one of its conditions holds against
 * that snapshot. Subclasses decide what to do with the selected operators.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.common.UnexpectedEnumValueException;
import com._1c.dmf.internal.migrator.DbObjectName;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.operators.Column;
import com._1c.dmf.sql.operators.CreateIndexOperator;
import com._1c.dmf.sql.operators.CreateTableOperator;
import com._1c.dmf.sqlframework.IDatabaseIntrospection;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import java8.util.stream.StreamSupport;

/**
 * Родительский класс для шагов миграции, выполняющих ddl операций с условием
 *
 */
public abstract class DdlWithConditionMigrationStepBase implements IMigrationStep {

	private final ImmutableList<SqlOperatorWithConditions> sqlOperators;
	
	public DdlWithConditionMigrationStepBase(ImmutableList<SqlOperatorWithConditions> sqlOperators) {
		Preconditions.checkNotNull(sqlOperators, "sqlOperators must not be null");//$NON-NLS-1$
		this.sqlOperators = sqlOperators;
	}
	
    /**
     * Рассчитывает подмножество команд для выполнения: выбираются команды, все условия которых выполняются для
     * текущего набора объектов БД.
     * 
     * @param context
     *            контекст выполнения
     * @return список sql-команд для выполнения
     */
    protected final List<SqlOperator> getOpsToExecute(MigrationContext context) {
        // Returning early skips the introspection query when there is nothing to filter.
        if (sqlOperators.isEmpty()) {
            return ImmutableList.of();
        }
        IDatabaseIntrospection introspection = context.getDatabaseIntrospection();
        ImmutableSet<DbObjectName> objectNames = buildObjectNamesSet(introspection);

        List<SqlOperator> opsToExecute = new ArrayList<>();
        for (SqlOperatorWithConditions sqlOperator : sqlOperators) {
            boolean shouldExecute = StreamSupport.stream(sqlOperator.getConditions())
                    .allMatch(condition -> checkCondition(condition, objectNames));
            if (shouldExecute) {
                opsToExecute.add(sqlOperator.getSqlOperator());
            }
        }
        return opsToExecute;
    }

    /**
     * Names are built with the same DbObjectName factories that conditions use. contains therefore
     * matches only when the kind and the qualifiers agree; for example, a column name carries its
     * table.
     */
    private ImmutableSet<DbObjectName> buildObjectNamesSet(IDatabaseIntrospection introspection) {
        ImmutableSet.Builder<DbObjectName> result = ImmutableSet.builder();
        for (CreateTableOperator operator : introspection.getTables()) {
            result.add(DbObjectName.tableName(operator.getTableName()));
            for (Column column : operator.getColumns()) {
                result.add(DbObjectName.columnName(operator.getTableName(), column.getName()));
            }
        }

        for (CreateIndexOperator operator : introspection.getIndexes()) {
            result.add(DbObjectName.indexName(operator.getTableName(), operator.getIndexName()));
        }

        for (String viewName : introspection.getViewNames()) {
            // View names arrive as plain strings and are wrapped with SqlIdentifier.name before
            // becoming view names.
            result.add(DbObjectName.viewName(SqlIdentifier.name(viewName)));
        }

        // ImmutableSet.Builder ignores duplicates, so an object reported twice by introspection
        // yields one entry.
        return result.build();
    }

    private boolean checkCondition(Condition condition, Set<DbObjectName> objectNames) {
        switch (condition.getType()) {
        case IF_EXIST:
            return objectNames.contains(condition.getDbObjectName());
        case IF_NOT_EXIST:
            return !objectNames.contains(condition.getDbObjectName());
        default:
            // Reached only for a ConditionType value not handled by the cases above.
            throw new UnexpectedEnumValueException(condition.getType());
        }
    }
}
