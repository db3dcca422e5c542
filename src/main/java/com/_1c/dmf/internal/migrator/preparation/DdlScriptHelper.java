package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.common.UnexpectedEnumValueException;
import com._1c.dmf.internal.migrator.DbObjectName;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.operators.SqlOperators;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.Iterables;

import java.util.Set;

/**
 * Builds DDL operators for database objects named by {@link DbObjectName}.
 */
final class DdlScriptHelper {

	private DdlScriptHelper() {
	}

	/**
	 * Indexes and columns are dropped from their parent table.
	 */
	static SqlOperator dropObject(DbObjectName name) {
		switch (name.getType()) {
		case TABLE:
			return SqlOperators.dropTable(name.getName());
		case VIEW:
			return SqlOperators.dropView(name.getName());
		case INDEX:
			return SqlOperators.dropIndex(name.getParentName(), name.getName());
		case COLUMN:
			return SqlOperators.alterTable(name.getParentName(), SqlOperators.dropColumn(name.getName()));
		default:
			throw new UnexpectedEnumValueException(name.getType());
		}
	}

	/**
	 * Adds the drop of an existing index named like a new one. The index is dropped only when exactly
	 * one existing table has it; if no table has it, or several tables share it, nothing is dropped.
	 */
	static void addDropOfExistingIndex(Builder<SqlOperator> operators, DatabaseObjectCollection existingObjects,
			SqlIdentifier indexName) {
		Set<SqlIdentifier> tablesWithIndex = existingObjects.getTablesWithIndex(indexName);
		if (tablesWithIndex.size() == 1) {
			operators.add(SqlOperators.dropIndex(Iterables.getOnlyElement(tablesWithIndex), indexName));
		}
	}
}
