/*
 * Stores, checks for, loads and deletes a migration serialized as bytes.
 */
package com._1c.dmf.migrator;

public interface IPersistenceManager {

    void saveMigration(byte[] migration);

    boolean migrationExists();

    byte[] loadMigration();

    void deleteMigration();
}
