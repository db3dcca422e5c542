/*
 * Builds IMigrator instances for a given database type. The three shorter create overloads fill in
 * defaults and delegate to the four-argument one:
 * PassThroughControlResultRowConverterFactory.INSTANCE when no converter factory is given, and an
 * EmbeddedPersistenceManager over the data source when no persistence manager is given. The full
 * overload picks a database-specific migration step factory and shares it among the step factories
 * that make up a MigrationFactory. It then passes that factory to a new Migrator, along with the
 * persistence manager, the source processor factory held since construction, the data source and
 * the converter factory.
 */
package com._1c.dmf.migrator;

import com._1c.dmf.common.DatabaseType;
import com._1c.dmf.internal.migrator.EmbeddedPersistenceManager;
import com._1c.dmf.internal.migrator.Migrator;
import com._1c.dmf.internal.migrator.PassThroughControlResultRowConverterFactory;
import com._1c.dmf.internal.migrator.migration.IMigrationFactory;
import com._1c.dmf.internal.migrator.migration.IMigrationStepFactory;
import com._1c.dmf.internal.migrator.migration.MigrationFactory;
import com._1c.dmf.internal.migrator.migration.dbeng.DbEngMigrationStepFactory;
import com._1c.dmf.internal.migrator.migration.h2.H2MigrationStepFactory;
import com._1c.dmf.internal.migrator.migration.mssql.MsSqlMigrationStepFactory;
import com._1c.dmf.internal.migrator.migration.postgresql.PostgresqlMigrationStepFactory;
import com._1c.dmf.internal.migrator.migration.sqlite.SqliteMigrationStepFactory;
import com._1c.dmf.internal.migrator.preparation.ClearStepFactory;
import com._1c.dmf.internal.migrator.preparation.CommitStepFactory;
import com._1c.dmf.internal.migrator.preparation.ControlStepFactory;
import com._1c.dmf.internal.migrator.preparation.DataModificationStepFactory;
import com._1c.dmf.internal.migrator.preparation.DataTransferStepFactory;
import com._1c.dmf.internal.migrator.preparation.IClearStepFactory;
import com._1c.dmf.internal.migrator.preparation.ICommitStepFactory;
import com._1c.dmf.internal.migrator.preparation.IControlStepFactory;
import com._1c.dmf.internal.migrator.preparation.IDataModificationStepFactory;
import com._1c.dmf.internal.migrator.preparation.IDataTransferStepFactory;
import com._1c.dmf.internal.migrator.preparation.IIndexCreationStepFactory;
import com._1c.dmf.internal.migrator.preparation.IRevertStepFactory;
import com._1c.dmf.internal.migrator.preparation.ISchemaCreationStepFactory;
import com._1c.dmf.internal.migrator.preparation.IndexCreationStepFactory;
import com._1c.dmf.internal.migrator.preparation.RevertStepFactory;
import com._1c.dmf.internal.migrator.preparation.SchemaCreationStepFactory;
import com._1c.dmf.sourceframework.ISourceProcessorFactory;
import com._1c.dmf.sqlframework.ISqlDataSource;

public class MigratorFactory implements IMigratorFactory {

    /**
     * Passed to every Migrator this factory creates; the constructor does not check it for null.
     */
    private final ISourceProcessorFactory sourceProcessorFactory;

    public MigratorFactory(ISourceProcessorFactory sourceProcessorFactory) {
        this.sourceProcessorFactory = sourceProcessorFactory;
    }

    @Override
    public IMigrator create(DatabaseType databaseType, ISqlDataSource dataSource,
                            IPersistenceManager persistenceManager) {
        // Supplies the default converter factory when the caller gives only a persistence manager.
        return create(databaseType, dataSource, persistenceManager, PassThroughControlResultRowConverterFactory.INSTANCE);
    }

    @Override
    public IMigrator create(DatabaseType databaseType, ISqlDataSource dataSource,
                            IControlResultRowConverterFactory controlResultRowConverterFactory) {
        // The default persistence manager is built over the same data source the migrator will
        // use.
        return create(databaseType, dataSource, new EmbeddedPersistenceManager(dataSource),
                controlResultRowConverterFactory);
    }

    @Override
    public IMigrator create(DatabaseType databaseType, ISqlDataSource dataSource,
                            IPersistenceManager persistenceManager,
                            IControlResultRowConverterFactory controlResultRowConverterFactory) {

        // An unsupported database type fails here with MigratorException, before any other factory
        // is built.
        IMigrationStepFactory migrationStepFactory = createMigrationStepFactory(databaseType);
        IMigrationFactory migrationFactory = createMigrationFactory(migrationStepFactory);
        return new Migrator(migrationFactory, persistenceManager, sourceProcessorFactory, dataSource, controlResultRowConverterFactory);
    }

    @Override
    public IMigrator create(DatabaseType databaseType, ISqlDataSource dataSource) {
        // Goes through the three-argument overload, so this path gets both defaults: create(type,
        // ds) becomes create(type, ds, EmbeddedPersistenceManager,
        // PassThroughControlResultRowConverterFactory.INSTANCE).
        return create(databaseType, dataSource, new EmbeddedPersistenceManager(dataSource));
    }

    private IMigrationStepFactory createMigrationStepFactory(DatabaseType databaseType) {
        // Each call makes a fresh step factory, so migrators built by separate create calls do not
        // share one.
        switch (databaseType) {
        case MS_SQL_SERVER:
            return new MsSqlMigrationStepFactory();
        case POSTGRESQL:
            return new PostgresqlMigrationStepFactory();
        case DBENG8:
            return new DbEngMigrationStepFactory();
        case SQLITE:
            return new SqliteMigrationStepFactory();
        case H2:
            return new H2MigrationStepFactory();
        // Any DatabaseType value not listed lands here. A null databaseType never reaches this
        // branch, because switching on a null enum throws NullPointerException.
        default:
            throw new MigratorException(IMessagesList.Messages.migrator_does_not_support_database(databaseType));
        }
    }

    private IMigrationFactory createMigrationFactory(IMigrationStepFactory migrationStepFactory) {
        // Every step factory except the data modification one receives the same database-specific
        // step factory instance.
        IControlStepFactory controlStepFactory = new ControlStepFactory(migrationStepFactory);
        ISchemaCreationStepFactory schemaCreationStepFactory = new SchemaCreationStepFactory(migrationStepFactory);
        IDataTransferStepFactory dataTransferStepFactory = new DataTransferStepFactory(migrationStepFactory);
        IIndexCreationStepFactory indexCreationStepFactory = new IndexCreationStepFactory(migrationStepFactory);
        IDataModificationStepFactory dataModificationStepFactory = new DataModificationStepFactory();
        ICommitStepFactory commitStepFactory = new CommitStepFactory(migrationStepFactory);
        IClearStepFactory clearStepFactory = new ClearStepFactory(migrationStepFactory);
        IRevertStepFactory revertStepFactory = new RevertStepFactory(migrationStepFactory);
        // Arguments must follow the MigrationFactory constructor order: control, schema creation,
        // data transfer, index creation, data modification, commit, clear, revert.
        return new MigrationFactory(controlStepFactory, schemaCreationStepFactory,
                dataTransferStepFactory, indexCreationStepFactory, dataModificationStepFactory,
                commitStepFactory, clearStepFactory, revertStepFactory);
    }
}
