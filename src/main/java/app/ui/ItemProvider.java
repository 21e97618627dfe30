/*
 * Declares one method that supplies a Component on request.
 */
package app.ui;

public interface ItemProvider {
    public Component getItem();
}
