package app.map2;

import fendelor.apps.common.CommandEvent;
import fendelor.map.descriptor.MapDescriptor;
import platform.common.mapping.MapSource;

/**
 * Which map positions are worth sending.
 */
public class MapEvents {

	/** A position on a map, inside its image. */
	public static boolean accepts(MapSource source, CommandEvent event) {
		// Only map descriptors have a size to check against; any other source is refused.
		if (!(source instanceof MapDescriptor)) {
			return false;
		}
		MapDescriptor map = (MapDescriptor) source;
		// Zero is included and width and height are excluded, so x runs from 0 to width − 1.
		return event.x >= 0 && event.y >= 0 && event.x < map.width && event.y < map.height;
	}
}
