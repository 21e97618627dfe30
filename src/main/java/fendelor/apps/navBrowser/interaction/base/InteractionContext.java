/*
 * Carries the Application to each interaction's attach; InteractionRunner builds one per run and
 * shares it among all interactions.
 */
package fendelor.apps.navBrowser.interaction.base;

import fendelor.apps.common.Application;

public final class InteractionContext {
    
    private Application app;            
    
    public InteractionContext(Application app) {
        this.app = app;
    }
    
    public Application getApp() {
        return app;
    }
}
