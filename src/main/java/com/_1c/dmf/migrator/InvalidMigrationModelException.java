/*
 * Signals that a migration model failed validation; each constructor passes its arguments
 * unchanged to the matching MigratorException constructor.
 */
package com._1c.dmf.migrator;

/**
 * Thrown when a {@link com._1c.dmf.model.migration.MigrationModel} that is being created fails validation.
 * 
 *
 */
public class InvalidMigrationModelException extends MigratorException {

    public InvalidMigrationModelException(Throwable cause) {
        super(cause);
    }

    public InvalidMigrationModelException(String message) {
        super(message);
    }

    public InvalidMigrationModelException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * enableSuppression and writableStackTrace keep their standard Throwable meaning: whether
     * suppressed exceptions are recorded and whether the stack trace is filled in.
     */
    public InvalidMigrationModelException(String message, Throwable cause, boolean enableSuppression,
            boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
