package fendelor.apps.common;

import base.common.util.MenuEntry;

/**
 * Passes command events to their handlers and keeps the status lines the map screen shows.
 */
public class Controller {
	private final String[] status = new String[4];

	/** Hands the event to each handler in turn until one takes it; returns whether one did. */
	public boolean dispatch(MenuEntry[] handlers, Object target, CommandEvent event) {
		for (MenuEntry handler : handlers) {
			// Null entries are skipped, and the first handler that returns true ends the search.
			if (handler != null && handler.handle(target, event)) {
				return true;
			}
		}
		return false;
	}

	/** Shows the text in status line 0 to 3; null clears it. */
	public void showStatus(String text, int line) {
		// The line must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
		status[line] = text;
	}

	public String getStatus(int line) {
		return status[line];
	}

	public void clearStatus() {
		for (int i = 0; i < status.length; i++) {
			status[i] = null;
		}
	}
}
