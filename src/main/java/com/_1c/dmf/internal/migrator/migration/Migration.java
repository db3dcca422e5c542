/*
 * Holds four ordered step lists, one per migration phase, and runs the matching list for execute,
 * commit, revert or clear. Every phase goes through executeSteps. It opens one SQL connection for
 * the whole phase, builds a MigrationContext around it and runs the steps in order while
 * collecting their control results. Only execute returns those results. Once a step fails, only
 * the remaining steps that allow it run.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.migrator.ControlResult;
import com._1c.dmf.migrator.IControlResultRowConverterFactory;
import com._1c.dmf.sourceframework.ISourceProcessorFactory;
import com._1c.dmf.sqlframework.ISqlConnection;
import com._1c.dmf.sqlframework.ISqlDataSource;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * @see IMigration
 */
public class Migration implements IMigration {

    /**
     * The stage lists are fixed at construction, and the constructor only checks that none of them
     * is null.
     */
    private final ImmutableList<IMigrationStep> executeStage;
    private final ImmutableList<IMigrationStep> commitStage;
    private final ImmutableList<IMigrationStep> clearStage;
    private final ImmutableList<IMigrationStep> revertStage;

    /**
     * Создаёт экземпляр {@link Migration}
     *
     * @param executeStage шаги этапа выполнения
     * @param commitStage шаги этапа применения изменений
     * @param clearStage шаги этапа очистки
     * @param revertStage шаги этапа отката
     */
    public Migration(ImmutableList<IMigrationStep> executeStage,
            ImmutableList<IMigrationStep> commitStage,
            ImmutableList<IMigrationStep> clearStage,
            ImmutableList<IMigrationStep> revertStage) {
        super();
        Preconditions.checkNotNull(executeStage, "executeStage must not be null"); //$NON-NLS-1$
        Preconditions.checkNotNull(commitStage, "commitStage must not be null"); //$NON-NLS-1$
        Preconditions.checkNotNull(clearStage, "clearStage must not be null"); //$NON-NLS-1$
        Preconditions.checkNotNull(revertStage, "revertStage must not be null"); //$NON-NLS-1$
        this.executeStage = executeStage;
        this.commitStage = commitStage;
        this.clearStage = clearStage;
        this.revertStage = revertStage;
    }

    @Override
    public List<ControlResult> execute(ISqlDataSource sqlDataSource,
            ISourceProcessorFactory sourceProcessorFactory,
            IControlResultRowConverterFactory controlResultRowConverterFactory) {
        return executeSteps(sqlDataSource, sourceProcessorFactory, controlResultRowConverterFactory, executeStage);
    }

    @Override
    public void commit(ISqlDataSource sqlDataSource, ISourceProcessorFactory sourceProcessorFactory,
            IControlResultRowConverterFactory controlResultRowConverterFactory) {
        executeSteps(sqlDataSource, sourceProcessorFactory, controlResultRowConverterFactory, commitStage);
    }

    @Override
    public void revert(ISqlDataSource sqlDataSource, ISourceProcessorFactory sourceProcessorFactory,
            IControlResultRowConverterFactory controlResultRowConverterFactory) {
        executeSteps(sqlDataSource, sourceProcessorFactory, controlResultRowConverterFactory, revertStage);
    }

    @Override
    public void clear(ISqlDataSource sqlDataSource, ISourceProcessorFactory sourceProcessorFactory,
            IControlResultRowConverterFactory controlResultRowConverterFactory) {
        executeSteps(sqlDataSource, sourceProcessorFactory, controlResultRowConverterFactory, clearStage);
    }

    private List<ControlResult> executeSteps(ISqlDataSource sqlDataSource,
            ISourceProcessorFactory sourceProcessorFactory,
            IControlResultRowConverterFactory controlResultRowConverterFactory,
            ImmutableList<IMigrationStep> steps) {
        ImmutableList.Builder<ControlResult> results = ImmutableList.builder();

        // One connection serves every step of the phase and is closed when the loop ends or a step
        // throws. An exception from a step propagates, and the results gathered so far are lost.
        try (ISqlConnection sqlConnection = sqlDataSource.getSqlConnection()) {
            // The source processor is created on the same connection, so control queries and SQL
            // operators within a phase share it.
            MigrationContext migrationContext = MigrationContext.migrationContext(
                    sqlConnection,
                    sqlDataSource.getIntrospection(),
                    sourceProcessorFactory.create(sqlConnection),
                    controlResultRowConverterFactory);
            // Set once any step reports failure and never cleared for the rest of the phase.
            boolean failure = false;
            for (IMigrationStep step : steps) {
                // after a failed step only steps allowed to run after a failure are executed
                if (failure && !step.canBeRunAfterFail()) {
                    // Skipped rather than ending the phase: if A fails, B doesn't allow running
                    // and C does, then C still runs.
                    continue;
                }
                IMigrationStep.MigrationStepResult stepResult = step.run(migrationContext);
                // Control results from a failed step are still kept, so a critical control's
                // findings reach the caller.
                results.addAll(stepResult.getControlResults());
                // Combines earlier failures with this step's outcome, so a later success does not
                // clear an earlier failure.
                failure = failure || stepResult.wasFailed();
            }
        }
        // The failure flag itself is not returned, so callers see only the control results, in
        // step order.
        return results.build();
    }
}
