/*
 * Assembles the commit stage as a CommitStep holding two migration steps. The first is a DDL step
 * built from view drops and the rename lists that CommitRenames computes from existing objects.
 * The second is the clustered index change step from the injected factory. The temporary renames
 * and the table commit map travel with the step; ClearStepFactory.create takes the same two
 * values.
 */
package com._1c.dmf.internal.migrator.preparation;

import com._1c.dmf.internal.migrator.migration.ClusteredIndexInfo;
import com._1c.dmf.internal.migrator.migration.IMigrationStepFactory;
import com._1c.dmf.model.migration.Commit;
import com._1c.dmf.model.migration.SchemaCreation;
import com._1c.dmf.sql.SqlOperator;
import com._1c.dmf.sql.operators.SqlOperators;
import com.google.common.collect.ImmutableList;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

/**
 * Commit is processed in the following way:
 * 
 * 1. Drop views of the schema 2. Temporary rename existing tables, columns and
 * indices that conflict with new names 3. Apply renames from the model 4.
 * Change clustered indexes
 */
public class CommitStepFactory implements ICommitStepFactory {
	private final IMigrationStepFactory stepFactory;

	public CommitStepFactory(IMigrationStepFactory stepFactory) {
		this.stepFactory = stepFactory;
	}

	@Override
	public CommitStep create(SchemaCreation schemaCreation, Commit commit, DatabaseObjectCollection existingObjects) {
		// The rename operations are consumed in model order, and that order decides which
		// conflicts need temporary names.
		CommitRenames renames = CommitRenames.builder(existingObjects)
				.addAll(commit.getRenameOperations())
				.build();
						
		return new CommitStep(ImmutableList.of(stepFactory.createDdlStep(ImmutableList.<SqlOperator>builder()
						.addAll(StreamSupport.stream(schemaCreation.getViews()).map(view -> SqlOperators.dropView(view.getName())).iterator())
						.addAll(renames.getTemporaryRenames())
						.addAll(renames.getFromModelRenames())
						.build()),
						stepFactory.createChangeClusteredIndexes(StreamSupport
								.stream(commit.getChangedClusteredIndexes())
								.map(index -> ClusteredIndexInfo.clusteredIndexInfo(index.getNewIndex().getIndexName(),
										index.getNewIndex().getTableName(), index.getNewIndex().isUnique(),
										index.getNewIndex().getColumns()))
								.collect(Collectors.toList())
								)),
				renames.getTemporaryRenames(),
				renames.getTableCommitMap());
	}
}
