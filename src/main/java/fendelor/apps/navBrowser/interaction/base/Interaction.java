/*
 * Base for features hooked into the application: each has a name shown in toString and connects
 * itself in attach.
 */
package fendelor.apps.navBrowser.interaction.base;

public abstract class Interaction {

    private String name;

    protected Interaction(String name) {
        this.name = name;
    }

    public abstract void attach(InteractionContext context);

    @Override
    public String toString() {
        return "Interaction:" + name;
    }
}
