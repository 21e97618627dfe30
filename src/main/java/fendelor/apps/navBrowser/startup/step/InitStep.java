/*
 * Base for startup steps: execute hands runSafely to the step's executor, which decides where it
 * runs, and runSafely calls runStep.
 */
package fendelor.apps.navBrowser.startup.step;

import app.restaurant.core.AppLog;

public abstract class InitStep {

	private String name;
        private InitStepExecutor executor;

	protected InitStep(String name, InitStepExecutor executor) {
		this.name = name;
		this.executor = executor;
	}

        /**
         * Exceptions from runStep are only logged, so a failing step never reaches the executor
         * and cannot stop other steps.
         */
        private void runSafely(InitStepContext context) {
            try {
                runStep(context);
            }
            catch (Exception e) {
                AppLog.error("Step execution failed " + this, e);
            }
        }
	/**
	 * The name also identifies the step in InitStepRunner's stored record, so it needs to stay
	 * unique and unchanged.
	 */
	public String getName() {
		return name;
	}

        public void execute(final InitStepContext context) {
            executor.execute(context, new Runnable() {

                @Override
                public void run() {
                    runSafely(context);
                }
            });
        }

	@Override
	public String toString() {
		return "InitStep@" + getName();
	}

	protected abstract void runStep(InitStepContext context) throws Exception;

	/**
	 * Repeatable steps run once and are then recorded by InitStepRunner; the others run on every
	 * start.
	 */
	public abstract boolean isRepeatable();
}
