/*
 * Unchecked exception the migrator throws, as the tests show, for an unsupported database type, an
 * already stored migration, or a stored migration with no row or more than one row.
 */
package com._1c.dmf.migrator;

/**
 * Thrown when a migration can't be built, stored, loaded or run.
 *
 */
public class MigratorException extends RuntimeException {

    public MigratorException(Throwable cause) {
        super(cause);
    }

    public MigratorException(String message) {
        super(message);
    }

    public MigratorException(String message, Throwable cause) {
        super(message, cause);
    }

    public MigratorException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
