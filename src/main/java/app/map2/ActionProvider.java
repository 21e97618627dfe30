package app.map2;

import shared.onyx.microedition.lcdui.MenuItem;

/**
 * Offers actions as menu entries.
 */
public interface ActionProvider {
	/**
	 * MapListPanel casts each entry to Action, so entries given to it must be Actions.
	 */
	MenuItem[] getActions();
}
