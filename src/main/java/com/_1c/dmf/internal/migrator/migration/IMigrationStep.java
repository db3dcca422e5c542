/*
 * Contract for one unit of migration work. run receives a MigrationContext and returns a
 * MigrationStepResult carrying a failure flag and any control results. By default, a step is not
 * run once an earlier step in the same stage has failed, while steps that override
 * canBeRunAfterFail to return true still run.
 */
package com._1c.dmf.internal.migrator.migration;

import com._1c.dmf.migrator.ControlResult;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.util.List;

/**
 * Шаг миграции, содержит все данные для запуска конкретной части миграции
 *
 * Результат шага содержит контрольные показатели ({@link ControlResult}) и признак провала шага
 * 
 */
public interface IMigrationStep extends Serializable {

	/**
	 * Запускает шаг миграции
	 * 
	 * @return результат запуска - контрольные данные и признак провала шага
	 */
	MigrationStepResult run(MigrationContext context);

	/**
	 * Метод, указывающий, что шаг может быть выполнен даже после провала одного из предыдущих шагов
	 * @return значение, указывающее, что шаг может быть выполнен даже после провала одного из предыдущих шагов
	 */
	default boolean canBeRunAfterFail() {
		// With false, Migration.executeSteps skips this step when an earlier step has failed, and
		// goes on with the later steps of the stage.
		return false;
	}

	/**
	 * Результат выполнения шага
	 *
	 */
	class MigrationStepResult {
		/**
		 * Shared instance returned by successfulEmpty. It can be shared because both fields are
		 * final and the list is immutable.
		 */
		private static final MigrationStepResult SUCCESSFULL_EMPTY = new MigrationStepResult();

		private final boolean fail;
		private final ImmutableList<ControlResult> controlResults;

		/**
		 * Создаёт экземпляр {@link MigrationStepResult}
		 */
		public MigrationStepResult() {
			// Goes through the varargs constructor with no control results, giving a non-failed
			// result with an empty list.
			this(false);
		}

		/**
		 * Создаёт экземпляр {@link MigrationStepResult}
		 *
		 * @param fail флаг провала шага
		 * @param controlResults результаты контроля
		 */
		public MigrationStepResult(boolean fail, ControlResult... controlResults) {
			// The varargs array is copied, and a null element makes ImmutableList.copyOf throw.
			this(fail, ImmutableList.copyOf(controlResults));
		}

		/**
		 * Создаёт экземпляр {@link MigrationStepResult}
		 *
		 * @param fail флаг провала шага
		 * @param controlResults результаты контроля
		 */
		public MigrationStepResult(boolean fail, ImmutableList<ControlResult> controlResults) {
			Preconditions.checkNotNull(controlResults, "controlResults must not be null");//$NON-NLS-1$
			this.fail = fail;
			this.controlResults = controlResults;
		}

		/**
		 * @return экземпляр {@link MigrationStepResult}, указывающий, что миграция выполнена без контрольных показателей
		 */
		public static MigrationStepResult successfulEmpty() {
			return SUCCESSFULL_EMPTY;
		}

		/**
		 * @return флаг, указывающий, что миграция не выполнена
		 */
		public boolean wasFailed() {
			return fail;
		}

		/**
		 * @return результаты контроля
		 */
		public List<ControlResult> getControlResults() {
			return controlResults;
		}
	}
}
