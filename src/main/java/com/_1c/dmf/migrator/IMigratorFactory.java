package com._1c.dmf.migrator;

import com._1c.dmf.common.DatabaseType;
import com._1c.dmf.sqlframework.ISqlDataSource;

/**
 * Four overloads differ only in which of the persistence manager and row converter factory the
 * caller supplies.
 */
public interface IMigratorFactory {

    /**
     * Creates an instance of {@link IMigrator}
     *
     * @param databaseType               Database type
     * @param dataSource                 Data source
     * @param persistenceManager persistence manager implementation.
     *
     * @return Instance of {@link IMigrator}
     */
    IMigrator create(DatabaseType databaseType, ISqlDataSource dataSource,
                     IPersistenceManager persistenceManager);

    /**
     * Creates an instance of {@link IMigrator}
     *
     * @param databaseType                  Database type
     * @param dataSource                    Data source
     * @param converterFactory implementation of {@link IControlResultRowConverterFactory}.
     *
     * @return Instance of {@link IMigrator}
     */
    IMigrator create(DatabaseType databaseType, ISqlDataSource dataSource,
                     IControlResultRowConverterFactory converterFactory);

    /**
     * Creates an instance of {@link IMigrator}
     *
     * @param databaseType                  Database type
     * @param dataSource                    Data source
     * @param persistenceManager    persistence manager implementation.
     * @param converterFactory implementation of {@link IControlResultRowConverterFactory}.
     *
     * @return Instance of {@link IMigrator}
     */
    IMigrator create(DatabaseType databaseType, ISqlDataSource dataSource,
                     IPersistenceManager persistenceManager,
                     IControlResultRowConverterFactory converterFactory);

    /**
     * Creates an instance of {@link IMigrator}
     *
     * @param databaseType                  Database type
     * @param dataSource                    Data source
     *
     * @return Instance of {@link IMigrator}
     */
    IMigrator create(DatabaseType databaseType, ISqlDataSource dataSource);
}
