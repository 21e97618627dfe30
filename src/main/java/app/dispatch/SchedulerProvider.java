/*
 * Supplies executors by kind: MAIN work is posted to the UI thread through DisplayController's
 * runOnUiThread, and every other kind comes from ExecutorFactory.forKind.
 */
package app.dispatch;

import app.restaurant.core.ExecutorFactory;
import app.restaurant.core.Kind;
import java.util.concurrent.Executor;
import app.scheduling.Scheduler;
import app.ui.DisplayController;

public final class SchedulerProvider implements Scheduler {
    private Executor executor;

    public SchedulerProvider() {
        // One executor is built per provider and reused for every MAIN request.
        executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                DisplayController.getInstance(null).runOnUiThread(command);
            }
        };
    }

    @Override
    public Executor executorFor(Kind kind) {
        if (kind == Kind.MAIN) {
            return getExecutor();
        }

        return ExecutorFactory.forKind(kind);
    }

    protected Executor getExecutor() {
        return executor;
    }
}
