/*
 * Callback for a click on an item, given the owning component.
 */
package app.ui;

public interface ItemActionListener
{
	void onItemClicked( Item item, Component owner );
}
