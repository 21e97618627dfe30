/*
 * Declares a single callback that takes no arguments and returns nothing, run through execute.
 */
package app.ui;

public interface Action {
    public void execute();
}
