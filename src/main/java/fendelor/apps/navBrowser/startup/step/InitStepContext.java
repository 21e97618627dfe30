/*
 * Per-start data for steps: the application and whether this start counts as a first run.
 */
package fendelor.apps.navBrowser.startup.step;

import app.core.StartArgs;

import fendelor.apps.common.Application;

public class InitStepContext {

        private Application app;
	private boolean firstRun;

	public InitStepContext(Application app, StartArgs previous, StartArgs next) {
            this.app = app;
            // A first run is one with no previous start arguments, or with previous ones whose
            // flags are 0.
            this.firstRun = (previous == null) || previous.flags == 0;
	}

	public boolean isFirstRun() {
		return firstRun;
	}
}
