/*
 * Stand-in for the maker's class of the same name: everything one migration does, section by
 * section.
 */
package com._1c.dmf.model.migration;

import java.util.Objects;

public final class MigrationModel {
    private final Control preconditionControl;
    private final SchemaCreation schemaCreation;
    private final DataTransfer dataTransfer;
    private final IndexCreation indexCreation;
    private final Control control;
    private final DataModification dataModification;
    private final Commit commit;
    private final Clear clear;

    public MigrationModel(Control preconditionControl, SchemaCreation schemaCreation, DataTransfer dataTransfer,
            IndexCreation indexCreation, Control control, DataModification dataModification, Commit commit,
            Clear clear) {
        this.preconditionControl = Objects.requireNonNull(preconditionControl);
        this.schemaCreation = Objects.requireNonNull(schemaCreation);
        this.dataTransfer = Objects.requireNonNull(dataTransfer);
        this.indexCreation = Objects.requireNonNull(indexCreation);
        this.control = Objects.requireNonNull(control);
        this.dataModification = Objects.requireNonNull(dataModification);
        this.commit = Objects.requireNonNull(commit);
        this.clear = Objects.requireNonNull(clear);
    }

    public Control getPreconditionControl() {
        return preconditionControl;
    }

    public SchemaCreation getSchemaCreation() {
        return schemaCreation;
    }

    public DataTransfer getDataTransfer() {
        return dataTransfer;
    }

    public IndexCreation getIndexCreation() {
        return indexCreation;
    }

    public Control getControl() {
        return control;
    }

    public DataModification getDataModification() {
        return dataModification;
    }

    public Commit getCommit() {
        return commit;
    }

    public Clear getClear() {
        return clear;
    }
}
