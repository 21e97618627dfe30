package fendelor.apps.common;

import platform.common.mapping.MapSource;

/**
 * A position on a map sent as a command: the map, its id and the pixel.
 */
public class CommandEvent {
	public final MapSource source;
	public final int mapId;
	public final int x;
	public final int y;

	/**
	 * Stored as given; x and y are not checked against the map.
	 */
	public CommandEvent(MapSource source, int mapId, int x, int y) {
		this.source = source;
		this.mapId = mapId;
		this.x = x;
		this.y = y;
	}
}
