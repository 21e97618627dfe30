package app.map2;

import java.util.Vector;

import app.fileio.MapCacheManager;
import app.ui3.AppMain;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.DescriptorHolder;
import fendelor.map.descriptor.MapGroup;

/**
 * Finds, in the background, the files an action works on for a map: for an atlas each of its
 * maps, for a single map the map itself; to clear the cache only those with a cached copy (the
 * copy's folder). onSourcesFetched hears them, null when there are none.
 */
public abstract class SourceFetcher {

	public SourceFetcher(final BaseMap map, final CacheAction action) {
		AppMain.execute(new Runnable() {
			@Override
			public void run() {
				// The result is handed over inside the executed task, so onSourcesFetched never
				// runs within the constructor.
				onSourcesFetched(fetch(map, action));
			}
		});
	}

	public abstract void onSourcesFetched(MapSource[] sources);

	private static MapSource[] fetch(BaseMap map, CacheAction action) {
		Vector<MapSource> found = new Vector<>();
		if (map instanceof MapGroup) {
			for (DescriptorHolder level : ((MapGroup) map).getDescriptorArray()) {
				add(found, level.getDescriptor(), action);
			}
		} else {
			add(found, map, action);
		}
		// Null rather than an empty array when no map qualified, so listeners test for null.
		return found.isEmpty() ? null : found.toArray(new MapSource[0]);
	}

	private static void add(Vector<MapSource> found, BaseMap map, CacheAction action) {
		// A level whose holder has no descriptor is skipped.
		if (map == null) {
			return;
		}
		// Clearing works on the cached copy's folder, so maps without a cached copy are left out.
		if (action == CacheAction.ClearCache) {
			String cached = MapCacheManager.lookup(map.directory);
			if (cached != null) {
				found.add(new MapSource(cached));
			}
		} else {
			found.add(new MapSource(map));
		}
	}
}
