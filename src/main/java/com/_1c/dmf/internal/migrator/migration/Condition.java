/*
 * Serializable precondition attached to a DDL operator that names a database object and says
 * whether it must exist or must be absent. Conditions are made only through ifExist and
 * ifNotExist. They compare by type and object name, so they can be matched against a set of
 * DbObjectName built from database introspection.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.internal.migrator.DbObjectName;

import java.io.Serializable;

/**
 * Условие для {@link IMigrationStep}
 */
public class Condition implements Serializable {

	/**
	 * Тип условия
	 */
	public enum ConditionType {
		/** Если объекта с таким названием существует в БД */
		IF_EXIST,
		/** Если объекта с таким названием НЕ существует в БД */
		IF_NOT_EXIST
	}

	private final ConditionType type;
	private final DbObjectName dbObjectName;

	/**
	 * Если объекта с таким названием существует в БД
	 */
	public static Condition ifExist(DbObjectName dbObjectName) {
		return new Condition(ConditionType.IF_EXIST, dbObjectName);
	}

	/**
	 * Если объекта с таким названием НЕ существует в БД
	 */
	public static Condition ifNotExist(DbObjectName dbObjectName) {
		return new Condition(ConditionType.IF_NOT_EXIST, dbObjectName);
	}

	private Condition(ConditionType type, DbObjectName dbObjectName) {
		this.type = type;
		this.dbObjectName = dbObjectName;
	}

	public ConditionType getType() {
		return type;
	}

	public DbObjectName getDbObjectName() {
		return dbObjectName;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Renders forms such as ifExist(name), using the DbObjectName's own toString for the part
		// in parentheses. The default branch only matters for a ConditionType constant not listed
		// here.
		switch (type) {
			case IF_EXIST:
				sb.append("ifExist"); // $NON-NLS-1$
				break;
			case IF_NOT_EXIST:
				sb.append("ifNotExist"); // $NON-NLS-1$
				break;
			default:
				sb.append(type);
				break;
		}
		return sb.append("(").append(dbObjectName).append(")").toString(); // $NON-NLS-1$ //$NON-NLS-2$
	}


	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Condition))
			return false;

		Condition condition = (Condition) o;

		if (type != condition.type)
			return false;
		// Assumes a non-null object name, because equals and hashCode dereference it directly and
		// the constructor does not check it.
		return dbObjectName.equals(condition.dbObjectName);
	}

	@Override
	public int hashCode() {
		int result = type.hashCode();
		result = 31 * result + dbObjectName.hashCode();
		return result;
	}
}
