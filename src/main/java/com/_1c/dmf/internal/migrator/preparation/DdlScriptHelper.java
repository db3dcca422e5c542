package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.common.UnexpectedEnumValueException;
import com._1c.dmf.internal.migrator.DbObjectName;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.operators.SqlOperators;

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
}
