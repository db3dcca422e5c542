package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.migrator.ControlResult;
import com._1c.dmf.migrator.IControlResultRowConverterFactory;
import com._1c.dmf.sourceframework.ISourceProcessorFactory;
import com._1c.dmf.sqlframework.ISqlDataSource;

import java.io.Serializable;
import java.util.List;

/**
 * Миграция, содержит все шаги, требуемые для выполнения миграции
 *
 */
public interface IMigration extends Serializable {

	/**
	 * Выполняет фазу обработки данных
	 * 
	 * @param sqlDataSource a source of sql connections
	 * 
	 * @return control results as there are defined in a model
	 */
	List<ControlResult> execute(ISqlDataSource sqlDataSource, ISourceProcessorFactory sourceProcessorFactory,
			IControlResultRowConverterFactory controlResultRowConverterFactory);
	
	/**
	 * Выполняет фазу применения изменений
	 */
	void commit(ISqlDataSource sqlDataSource, ISourceProcessorFactory sourceProcessorFactory,
			IControlResultRowConverterFactory controlResultRowConverterFactory);

	/**
	 * Выполняет откат изменений
	 */
	void revert(ISqlDataSource sqlDataSource, ISourceProcessorFactory sourceProcessorFactory,
			IControlResultRowConverterFactory controlResultRowConverterFactory);

	/**
	 * Очищает артефакты, созданые в процессе миграции
	 */
	void clear(ISqlDataSource sqlDataSource, ISourceProcessorFactory sourceProcessorFactory,
			IControlResultRowConverterFactory controlResultRowConverterFactory);
}
