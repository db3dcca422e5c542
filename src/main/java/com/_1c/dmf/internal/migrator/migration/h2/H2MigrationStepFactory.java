/*
 * Builds H2 migration steps, taking DDL handling unchanged from the base factory and refusing
 * clustered-index changes.
 */
package com._1c.dmf.internal.migrator.migration.h2;

import com._1c.dmf.internal.migrator.migration.BaseMigrationStepFactory;
import com._1c.dmf.internal.migrator.migration.ClusteredIndexInfo;
import com._1c.dmf.internal.migrator.migration.EmptyMigrationStep;
import com._1c.dmf.internal.migrator.migration.IMigrationStep;

import java.util.List;

/**
 * Фабрика для создания шагов миграций для H2
 */
public class H2MigrationStepFactory extends BaseMigrationStepFactory {
    @Override
    public IMigrationStep createChangeClusteredIndexes(List<ClusteredIndexInfo> indexes) {
        // An empty list yields an EmptyMigrationStep, and any requested index throws
        // UnsupportedOperationException.
        if (indexes.size() > 0) {
            throw new UnsupportedOperationException();
        }
        return new EmptyMigrationStep();
    }
}
