package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.model.ControlStaticInfo;
import com._1c.dmf.model.migration.ResultMapping;
import com._1c.dmf.source.Source;
import com._1c.dmf.source.expression.ColumnSourceExpression;
import com._1c.dmf.sql.SqlIdentifier;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.SqlType;
import com.e1c.annotations.Nullable;

import java.util.List;

/**
 * Фабрика для генерирования шагов миграции
 *
 */
public interface IMigrationStepFactory {

	/**
	 * Создает {@link IMigrationStep} для обработки серверным способом
	 */
	IMigrationStep createServerProcessing(SqlIdentifier targetTable, Source rowSource,
			List<SqlIdentifier> targetColumnNames, List<SqlType> targetColumnTypes,
			List<ColumnSourceExpression> columns);

	/**
	 * Создает {@link IMigrationStep} для контроля данных
	 */
	IMigrationStep createControlStep(ControlStaticInfo staticInfo, Source controlSource,
			List<ColumnSourceExpression> controlColumns, @Nullable ResultMapping resultMapping);

	/**
	 * Создает {@link IMigrationStep} для осуществления ddl operations
	 */
	IMigrationStep createDdlStep(List<SqlOperator> operators);

	/**
	 * Создает {@link IMigrationStep} для осуществления ddl operations, определяющий актуальность выполнения ddl операции
	 * для конкретной схемы
	 */
	IMigrationStep createDdlStepWithCondition(List<SqlOperatorWithConditions> operators);

	/**
	 * Создает {@link IMigrationStep} для осуществления dml operation
	 */
	IMigrationStep createDmlStep(SqlOperator operator);

	/**
	 * Создает {@link IMigrationStep} для изменения кластеризованных индексов
	 */
	IMigrationStep createChangeClusteredIndexes(List<ClusteredIndexInfo> indexes);

}
