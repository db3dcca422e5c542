/*
 * Drives the migration lifecycle against one SQL data source. createMigration builds a migration
 * from the model and the database introspection and stores it in serialized form through the
 * persistence manager. executeMigration, commitMigration, revertMigration and deleteMigration each
 * reload and deserialize that stored migration and then call the matching operation on it, so a
 * migration must have been created first. Revert and delete also remove the stored copy
 * afterwards, while execute and commit keep it for later calls. Every operation is timed with a
 * millisecond StopWatch and its duration is logged.
 */
package com._1c.dmf.internal.migrator;

import static com.google.common.base.Preconditions.checkNotNull;

import com._1c.chassis.gears.time.StopWatch;
import com._1c.dmf.internal.migrator.migration.IMigration;
import com._1c.dmf.internal.migrator.migration.IMigrationFactory;
import com._1c.dmf.migrator.ControlResult;
import com._1c.dmf.migrator.IControlResultRowConverterFactory;
import com._1c.dmf.migrator.IMigrator;
import com._1c.dmf.migrator.IPersistenceManager;
import com._1c.dmf.migrator.MigratorException;
import com._1c.dmf.model.migration.MigrationModel;
import com._1c.dmf.sourceframework.ISourceProcessorFactory;
import com._1c.dmf.sqlframework.ISqlDataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Реализация интерфейса миграции
 *
 */
public class Migrator implements IMigrator {

    private static final Logger LOGGER = LoggerFactory.getLogger("DMF.Migrator");
    private final IMigrationFactory migrationFactory;
    private final IPersistenceManager persistenceManager;
    private final ISourceProcessorFactory sourceProcessorFactory;
    private final IControlResultRowConverterFactory controlResultRowConverterFactory;
    private final ISqlDataSource sqlDataSource;

    /**
     * Создание экземпляра целевого класса
     *
     * @param migrationFactory              - фабрика для создания миграции, не {@code null}
     * @param persistenceManager            - менеджер хранения миграции, не {@code null}
     * @param sourceProcessorFactory        - фабрика процессоров сущностей, не {@code null}
     * @param sqlDataSource                 - источник данных, не {@code null}
     * @param controlResultRowConverterFactory - фабрика конвертера строк результатов анализа и выполнения
     *                                      миграции, не {@code null}
     */
    public Migrator(
            IMigrationFactory migrationFactory,
            IPersistenceManager persistenceManager,
            ISourceProcessorFactory sourceProcessorFactory,
            ISqlDataSource sqlDataSource,
            IControlResultRowConverterFactory controlResultRowConverterFactory
    ) {
        // Arguments are stored as given; only the data source is null-checked, at the start of
        // each operation.
        this.migrationFactory = migrationFactory;
        this.persistenceManager = persistenceManager;
        this.sourceProcessorFactory = sourceProcessorFactory;
        this.sqlDataSource = sqlDataSource;
        this.controlResultRowConverterFactory = controlResultRowConverterFactory;
    }

    @Override
    public void createMigration(MigrationModel migrationModel) {
        checkNotNull(sqlDataSource, "sqlDataSource must not be null");
        checkNotNull(migrationModel, "migrationModel must not be null");
        StopWatch sw = StopWatch.newMillisInstance();
        sw.start();

        // The factory receives the database introspection along with the model, so the migration
        // is built against the database as it stands when this is called.
        IMigration migration = migrationFactory.createMigration(migrationModel, sqlDataSource.getIntrospection());
        // With EmbeddedPersistenceManager this throws if a migration is already stored, so a
        // second create needs a revert or delete in between.
        persistenceManager.saveMigration(serializeMigration(migration));

        LOGGER.info(IMessagesList.Messages.migration_was_prepared(sw.stop()));
    }

    @Override
    public List<ControlResult> executeMigration() {
        checkNotNull(sqlDataSource, "sqlDataSource must not be null");
        StopWatch sw = StopWatch.newMillisInstance();
        sw.start();

        IMigration migration = loadMigration();
        // Execute leaves the stored migration in place so that commit, revert or delete can load
        // it afterwards; the number of control results also goes into the log line.
        List<ControlResult> controlResults = migration.execute(sqlDataSource, sourceProcessorFactory, controlResultRowConverterFactory);

        LOGGER.info(IMessagesList.Messages.migration_was_executed(sw.stop(), controlResults.size()));
        return controlResults;
    }

    @Override
    public void commitMigration() {
        checkNotNull(sqlDataSource, "sqlDataSource must not be null");
        StopWatch sw = StopWatch.newMillisInstance();
        sw.start();

        loadMigration().commit(sqlDataSource, sourceProcessorFactory, controlResultRowConverterFactory);

        LOGGER.info(IMessagesList.Messages.migration_was_committed(sw.stop()));
    }

    @Override
    public void revertMigration() {
        checkNotNull(sqlDataSource, "sqlDataSource must not be null");
        StopWatch sw = StopWatch.newMillisInstance();
        sw.start();

        // The stored copy is deleted only after revert returns normally; if revert throws, the
        // migration stays stored and can be loaded again.
        loadMigration().revert(sqlDataSource, sourceProcessorFactory, controlResultRowConverterFactory);
        persistenceManager.deleteMigration();

        LOGGER.info(IMessagesList.Messages.migration_was_reverted(sw.stop()));
    }

    @Override
    public void deleteMigration() {
        checkNotNull(sqlDataSource, "sqlDataSource must not be null");
        StopWatch sw = StopWatch.newMillisInstance();
        sw.start();

        // Same order as revert: clear runs first, and the stored copy is removed only if clear
        // succeeds.
        loadMigration().clear(sqlDataSource, sourceProcessorFactory, controlResultRowConverterFactory);
        persistenceManager.deleteMigration();

        LOGGER.info(IMessagesList.Messages.migration_was_clear(sw.stop()));
    }

    /**
     * Each call reads and deserializes the stored data again, so every operation works on a fresh
     * instance rather than a cached one.
     */
    private IMigration loadMigration() {
        byte[] data = persistenceManager.loadMigration();
        return deserializeMigration(data);
    }

    /**
     * Uses Java serialization of the whole migration object graph. A write failure, such as a
     * non-serializable member, surfaces as MigratorException wrapping the IOException.
     */
    private byte[] serializeMigration(IMigration migration) {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutput output = new ObjectOutputStream(baos)) {
            output.writeObject(migration);
            return baos.toByteArray();
        } catch (IOException e) {
            throw new MigratorException(IMessagesList.Messages.migration_serialization_error(), e);
        }
    }

    /**
     * Reads back the single object written by serializeMigration. A malformed stream or an unknown
     * class is wrapped in MigratorException, while an object of another type fails the cast with
     * ClassCastException.
     */
    private IMigration deserializeMigration(byte[] data) {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(data);
                ObjectInputStream input = new ObjectInputStream(bais)) {
            return (IMigration) input.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new MigratorException(IMessagesList.Messages.migration_deserialization_error(), e);
        }
    }
}
