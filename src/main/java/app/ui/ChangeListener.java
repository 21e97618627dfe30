/*
 * Callback given the component whose state changed.
 */
package app.ui;

public interface ChangeListener
{

	void onChanged( Component component );

}
