package app.nav;

import base.common.util.MenuEntry;
import fendelor.apps.common.CommandEvent;

/**
 * Navigation's part in the map's commands: it keeps the last map position sent and lets the map
 * handle it too.
 */
public class Navigation {
	public static CommandEvent lastPosition;

	public static final MenuEntry handler = new MenuEntry() {
		@Override
		public boolean handle(Object target, CommandEvent event) {
			// Every event passing through is kept, whatever its kind.
			lastPosition = event;
			// false, so the map handles the command as well.
			return false;
		}
	};
}
