/*
 * Runs the startup steps for one start and keeps in preferences a record of which repeatable steps
 * have already run. The record is a string of quoted step names; runSteps lets shouldRun extend it
 * and saves it only when it grew.
 */
package fendelor.apps.navBrowser.startup.step;

import app.core.StartArgs;
import app.restaurant.core.KeyValueStore;
import app.restaurant.core.StringUtils;

import fendelor.apps.common.Application;
import fendelor.apps.navBrowser.startup.DownloadOnlineMapStep;

public class InitStepRunner {

        private final Application app;
	private final KeyValueStore prefs;
	private final InitStep[] steps;

	public InitStepRunner(Application app, KeyValueStore prefs) {
                this.app = app;
		this.prefs = prefs;
		this.steps = new InitStep[] {
                    new DownloadOnlineMapStep(app)
                };
	}

	private StringBuilder loadRanSteps() {
		StringBuilder builder = new StringBuilder();
		String st = prefs.getString("prop.step.alreadyrun");
		if (!StringUtils.isEmpty(st)) {
			builder.append(st);
		}
		return builder;
	}

	private void runSteps(InitStepContext context, InitStep[] initSteps) {
		StringBuilder builder = loadRanSteps();
		final int prevSize = builder.length();

		for (InitStep s: initSteps) {
			if (shouldRun(s, builder)) {
				runStep(context, s);
			}
		}
		// Comparing lengths shows whether shouldRun appended a name, so preferences are written
		// only when the record changed.
		final int afterSize = builder.length();
		if (prevSize != afterSize) {
			prefs.putString("prop.step.alreadyrun", builder.toString());
		}
	}

	private boolean shouldRun(InitStep step, StringBuilder alreadyRun) {
		if (!step.isRepeatable()) {
			// run always!
			return true;
		}
		// Quoting keeps short names from matching inside longer ones: with "downloadOnlineMap"
		// stored, a step named map searches for "map" with its quotes and finds no match.
		String name = "\"" + step.getName() + "\"";
		int ix = alreadyRun.indexOf(name);
		if (ix >= 0) {
			return false;
		}
		// The name is recorded before the step runs, and runStep only schedules it, so a step that
		// later fails is still skipped on the next start.
		alreadyRun.append(name);
		return true;
	}


	public void start(StartArgs previous, StartArgs next) {
		InitStepContext context = new InitStepContext(this.app, previous, next);
		runSteps(context, steps);
	}

	/**
	 * Only hands the step to its own executor; the step may still be pending when runSteps saves
	 * the record.
	 */
	protected void runStep(InitStepContext context, InitStep initStep) {
            initStep.execute(context);
	}
}
