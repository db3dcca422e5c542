/*
 * Immutable, serializable value describing a clustered index: its table-qualified name, its
 * uniqueness flag and its ordered column list. Instances are built only through
 * clusteredIndexInfo, which null-checks its arguments and merges the index and table identifiers
 * into one DbObjectName. As a result, two indexes with the same name on different tables stay
 * distinct. Equality and hashing cover all three fields.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.internal.migrator.DbObjectName;
import com._1c.dmf.sql.SqlIdentifier;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.List;

/**
 * Информация о кластеризованном индексе
 *
 */
public class ClusteredIndexInfo implements Serializable {

	/**
	 * Создает информацию об индексе, представленного в модели
	 * 
	 * @param indexName   название индекса
	 * @param tableName   название таблицы
	 * @param unique      флаг уникальности
	 * @param columns     колонки индекса
	 */
	public static ClusteredIndexInfo clusteredIndexInfo(SqlIdentifier indexName, SqlIdentifier tableName, boolean unique, List<SqlIdentifier> columns) {
		Preconditions.checkNotNull(indexName);
		Preconditions.checkNotNull(tableName);
		Preconditions.checkNotNull(columns);
		// The column list is copied, so later changes to the caller's list don't reach this
		// object, and a null element makes copyOf throw.
		return new ClusteredIndexInfo(DbObjectName.indexName(tableName, indexName), unique, ImmutableList.copyOf(columns));
	}
	
	private final DbObjectName indexName;
	
	private final boolean unique;

	private final ImmutableList<SqlIdentifier> columns;
	
	private ClusteredIndexInfo(DbObjectName indexName, boolean unique, ImmutableList<SqlIdentifier> columns) {
		this.indexName = indexName;
		this.unique = unique;
		this.columns = columns;
	}
	
	/**
	 * Получить instance {@link DbObjectName} описывающий название индекса
	 */
	public DbObjectName getName() {
		return indexName;
	}
	
	/** 
	 * Флаг уникальности индекса 
	 */
	public boolean isUnique() {
		return unique;
	}

	/** 
	 * Список колонок индекса 
	 */
	public ImmutableList<SqlIdentifier> getColumns() {
		return columns;
	}
	
	@Override
	public boolean equals(Object value) {
		if (this == value) {
			return true;
		}
		if (!(value instanceof ClusteredIndexInfo)) {
			return false;
		}
		ClusteredIndexInfo that = (ClusteredIndexInfo) value;

		if (this.unique != that.unique) {
			return false;
		}
		
		if (!indexName.equals(that.indexName)) {
			return false;
		}

		// List equality depends on order, so columns (a, b) and (b, a) describe different indexes.
		return columns.equals(that.columns);
	}
	
	@Override
	public int hashCode() {
		int result = indexName.hashCode();
		// Uses the usual 31-multiplier combination over the same three fields as equals, which
		// keeps it consistent with equality.
		result = 31 * result + (unique ? 1 : 0);
		result = 31 * result + columns.hashCode();
		return result;
	}
}
