/*
 * Produces one DDL step that creates the new indexes of an IndexCreation, in the given order. An
 * existing index of a new index's name is dropped first, as SchemaCreationStepFactory does for a
 * clustered index.
 */
package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.internal.migrator.migration.IMigrationStep;
import com._1c.dmf.internal.migrator.migration.IMigrationStepFactory;
import com._1c.dmf.model.migration.IndexCreation;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.operators.CreateIndexOperator;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;

import java.util.List;

public class IndexCreationStepFactory implements IIndexCreationStepFactory {
    private final IMigrationStepFactory stepFactory;

    public IndexCreationStepFactory(IMigrationStepFactory stepFactory) {
        this.stepFactory = stepFactory;
    }

    @Override
    public List<IMigrationStep> create(IndexCreation indexCreation, DatabaseObjectCollection existingObjects) {
        Builder<SqlOperator> operators = ImmutableList.builder();
        for (CreateIndexOperator index : indexCreation.getNewIndexes()) {
            DdlScriptHelper.addDropOfExistingIndex(operators, existingObjects, index.getIndexName());
            operators.add(index);
        }
        return ImmutableList.of(stepFactory.createDdlStep(operators.build()));
    }
}
