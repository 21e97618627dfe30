/*
 * Attaches a fixed set of interactions to the application, by default only a MapUpdater, all
 * sharing one context.
 */
package fendelor.apps.navBrowser.interaction.base;

import app.restaurant.core.AppLog;

import fendelor.apps.common.Application;
import fendelor.apps.navBrowser.interaction.MapUpdater;

public class InteractionRunner {

    private Interaction[] interactions;

    public InteractionRunner() {
        this(new Interaction[] {
            new MapUpdater()
        });
    }

    public void run(Application app) {
        final InteractionContext context = new InteractionContext(app);
        for (Interaction interaction: interactions) {
            try {
                interaction.attach(context);
            } catch (Exception e) {
                AppLog.error("Init for '" + interaction + "' failed!", e);
            }
        }
    }

    /**
     * Lets a caller in this package supply its own interactions instead of the default set.
     */
    InteractionRunner(Interaction[] interactions) {
        this.interactions = interactions;
    }
}
