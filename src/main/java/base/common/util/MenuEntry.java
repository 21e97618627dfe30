package base.common.util;

import fendelor.apps.common.CommandEvent;

/**
 * Handles the command events the program dispatches, such as a map position sent from the map.
 */
public interface MenuEntry {

	/** Returns true when the event is handled and goes to no further handler. */
	boolean handle(Object target, CommandEvent event);
}
