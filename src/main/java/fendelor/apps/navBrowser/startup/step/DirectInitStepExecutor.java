/*
 * Runs each step's action by posting it to the Dispatch given at construction; the context
 * argument is not used.
 */
package fendelor.apps.navBrowser.startup.step;

import app.restaurant.core.Dispatch;
import app.restaurant.core.Tasks;

class DirectInitStepExecutor extends InitStepExecutor {

        private Dispatch handler;

        public DirectInitStepExecutor(Dispatch handler) {
            this.handler = handler;
        }

	@Override
	public void execute(InitStepContext context, Runnable action) {
            Tasks.post(action, handler);
	}
}
