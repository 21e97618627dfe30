package app.scheduling;

import app.restaurant.core.Kind;

import java.util.concurrent.Executor;

/**
 * Gives the executor for each kind of work.
 */
public interface Scheduler {
    /**
     * The executor that work of the given kind is to be run on.
     */
    Executor executorFor(Kind kind);
}
