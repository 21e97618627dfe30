package fendelor.apps.common;

import platform.common.mapping.MapSource;

/**
 * Makes the command events the map sends.
 */
public class EventFactory {

	/**
	 * Makes a new event on each call; the arguments go in as given.
	 */
	public static CommandEvent create(MapSource source, int mapId, int x, int y) {
		return new CommandEvent(source, mapId, x, y);
	}

	/** Events go to the running program unless a handler takes them first. */
	public static Object getDefaultTarget() {
		return AppContext.getInstance();
	}
}
