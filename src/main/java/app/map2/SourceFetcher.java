package app.map2;

import java.util.Vector;

import app.fileio.MapCacheManager;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.WidgetView;
import app.ui3.AppMain;
import app.ui3.Dialogs;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.DescriptorHolder;
import fendelor.map.descriptor.MapGroup;
import shared.onyx.lang.StringTable;

/**
 * Finds, in the background, the files an action works on for a map: for an atlas each of its
 * maps, for a single map the map itself; to clear the cache only those with a cached copy (the
 * copy's folder). onSourcesFetched hears them, null when there are none. Deleting a map asks
 * first; without a yes nothing is fetched.
 */
public abstract class SourceFetcher {

	public SourceFetcher(final BaseMap map, final CacheAction action) {
		if (action == CacheAction.Delete && map != null) {
			Dialogs.showQuestion(StringTable.deleteMapLabel, StringTable.deleteQuestion.replace("@", map.getDisplayName()), new ItemListener() {
				@Override
				public void onItemAction(Item item, WidgetView view) {
					if (item == Dialogs.YES) {
						fetchLater(map, action);
					}
				}
			});
		} else {
			fetchLater(map, action);
		}
	}

	private void fetchLater(final BaseMap map, final CacheAction action) {
		AppMain.execute(new Runnable() {
			@Override
			public void run() {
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
		return found.isEmpty() ? null : found.toArray(new MapSource[0]);
	}

	private static void add(Vector<MapSource> found, BaseMap map, CacheAction action) {
		if (map == null) {
			return;
		}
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
