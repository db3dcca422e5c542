/*
 * Immutable, serializable pairing of a SQL operator with the list of Condition values that are
 * checked to decide whether the operator is needed. Both factory methods copy the conditions into
 * an ImmutableList. equals and hashCode compare the condition list in order, and then the
 * operator.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.sql.SqlOperator;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.Collection;

/**
 * Структура данных, которая связывает {@link SqlOperator} и условия, которые нужно проверить, чтобы оценить операцию
 * необходимой.
 */
public class SqlOperatorWithConditions implements Serializable {
	private final ImmutableList<Condition> conditions;
	private final SqlOperator sqlOperator;

	/**
	 * Varargs form; called with no conditions, it yields an empty list.
	 */
	public static SqlOperatorWithConditions withConditions(SqlOperator sqlOperator, Condition... conditions) {
		return withConditions(sqlOperator, ImmutableList.copyOf(conditions));
	}

	public static SqlOperatorWithConditions withConditions(SqlOperator sqlOperator, Collection<Condition> conditions) {
		// ImmutableList.copyOf throws NullPointerException for a null collection or a null
		// element, so the stored list never contains null.
		return new SqlOperatorWithConditions(ImmutableList.copyOf(conditions), sqlOperator);
	}

	private SqlOperatorWithConditions(ImmutableList<Condition> conditions, SqlOperator sqlOperator) {
		Preconditions.checkNotNull(conditions, "conditions must not be null");
		Preconditions.checkNotNull(sqlOperator, "sqlOperator must not be null");
		this.conditions = conditions;
		this.sqlOperator = sqlOperator;
	}

	public ImmutableList<Condition> getConditions() {
		return conditions;
	}

	public SqlOperator getSqlOperator() {
		return sqlOperator;
	}

	@Override
	public String toString() {
		// Joiner gives output such as withConditions(op, c1, c2); with no conditions it reads
		// withConditions(op, ).
		return "withConditions(" + sqlOperator + ", " + Joiner.on(", ").join(conditions) + ")";
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof SqlOperatorWithConditions)) return false;

		SqlOperatorWithConditions that = (SqlOperatorWithConditions) o;

		if (!conditions.equals(that.conditions)) return false;
		return sqlOperator.equals(that.sqlOperator);

	}

	@Override
	public int hashCode() {
		// Uses the usual multiplier-31 combination over the same two fields that equals compares,
		// so equal objects get equal hashes.
		int result = conditions.hashCode();
		result = 31 * result + sqlOperator.hashCode();
		return result;
	}

}
