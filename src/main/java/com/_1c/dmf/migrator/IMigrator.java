package com._1c.dmf.migrator;

import com._1c.dmf.model.migration.MigrationModel;

import java.util.List;

/**
 * Terminology:
 * <p>
 * Migration - Subset of all changes of a data storage schema with following enhanced checks, their results
 * for further saving and updating dependent applications.
 * Also, single migration step is a part of migration.
 * <p>
 * Data storage schema - schema of any data storage with structural and non-structural elements
 * (tables, triggers, data modification logic and other).
 * <p>
 * Enhanced check - service of checking correctness of data transfer during migration.
 */
public interface IMigrator {

    /**
     * First step of migration.
     * A request with necessity of migration should be formed from a user.
     * <p>
     * This step is the only required to be called after a user request.
     * Subsequent steps can be requested by system automatically.
     *
     * @param migrationModel Migration model
     */
    void createMigration(MigrationModel migrationModel);

    /**
     * Second step of migration.
     * At this step operation result from checking the results of the migration is returned.
     * If it is not needed to check results at this step, empty list or list with empty data should be returned.
     *
     * @return Result of control data checking.
     */
    List<ControlResult> executeMigration();

    /**
     * Third step of migration.
     * At this step instance list is undone which was changed during the second step, depending on the fact that
     * an administrator confirmed or rejected the results of migration.
     */
    void revertMigration();

    /**
     * Final step of migration.
     * At this step all temporary structural and non-structural elements should be cleared.
     *
     */
    void commitMigration();

    /**
     * Deletes the stored migration, resolving inconsistent state
     */
    void deleteMigration();
}
