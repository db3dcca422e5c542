/*
 * Immutable holder that bundles the SQL connection, database introspection, source processor and
 * control-result row converter factory, and is handed to a migration step's run method. Instances
 * come only from the static migrationContext method, which delegates to the private constructor.
 * The constructor checks each of the four dependencies for null, so none of the getters can return
 * null.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.migrator.IControlResultRowConverterFactory;
import com._1c.dmf.sourceframework.ISourceProcessor;
import com._1c.dmf.sqlframework.IDatabaseIntrospection;
import com._1c.dmf.sqlframework.ISqlConnection;
import com.google.common.base.Preconditions;

/**
 * Контекст выполнения миграции.
 */
public class MigrationContext {
    /**
     * Connection the steps use for statements and transaction control;
     * ServerProcessingMigrationStep begins, batches and commits through this one connection.
     */
    private final ISqlConnection sqlConnection;
    private final IDatabaseIntrospection databaseIntrospection;
    private final ISourceProcessor sourceProcessor;
    private final IControlResultRowConverterFactory controlResultRowConverterFactory;

    /**
     * Sole public way to build a context; the argument order is the same as the constructor's and
     * the getters'.
     */
    public static MigrationContext migrationContext(ISqlConnection sqlConnection,
                                                    IDatabaseIntrospection databaseIntrospection,
                                                    ISourceProcessor sourceProcessor,
                                                    IControlResultRowConverterFactory controlResultRowConverterFactory) {
        return new MigrationContext(sqlConnection, databaseIntrospection, sourceProcessor,
                controlResultRowConverterFactory);
    }

    private MigrationContext(ISqlConnection sqlConnection,
                             IDatabaseIntrospection databaseIntrospection,
                             ISourceProcessor sourceProcessor,
                             IControlResultRowConverterFactory controlResultRowConverterFactory) {
        // Each checkNotNull throws NullPointerException with its message before any field is
        // assigned, so no partly filled context can exist.
        Preconditions.checkNotNull(sqlConnection, "sqlConnection must not be null");
        Preconditions.checkNotNull(databaseIntrospection, "databaseIntrospection must not be null");
        Preconditions.checkNotNull(sourceProcessor, "sourceProcessor must not be null");
        Preconditions.checkNotNull(controlResultRowConverterFactory, "IControlResultRowConverterFactory must not be null");

        this.sqlConnection = sqlConnection;
        this.databaseIntrospection = databaseIntrospection;
        this.sourceProcessor = sourceProcessor;
        this.controlResultRowConverterFactory = controlResultRowConverterFactory;
    }

    public ISqlConnection getSqlConnection() {
        return sqlConnection;
    }

    public IDatabaseIntrospection getDatabaseIntrospection() {
        return databaseIntrospection;
    }

    public ISourceProcessor getSourceProcessor() {
        return sourceProcessor;
    }

    public IControlResultRowConverterFactory getControlResultRowConverterFactory() {
        return controlResultRowConverterFactory;
    }

}
