package app.map2;

import fendelor.map.descriptor.BaseMap;

/**
 * Bridge until the map layer's part lands: finds the sources an action on a map works on (the
 * map's own) and hands them over at once.
 */
public abstract class SourceFetcher {

	public SourceFetcher(BaseMap map, CacheAction action) {
		onSourcesFetched(map != null ? new MapSource[] { new MapSource(map) } : null);
	}

	public abstract void onSourcesFetched(MapSource[] sources);
}
