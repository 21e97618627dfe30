package app.places;

import java.io.File;
import java.util.Arrays;

import app.boundary.Location2;
import app.connection.file.PathUtil;
import app.map2.MapConstants.MapType;
import app.map2.MapSession;
import app.map2.MapSnapshot;
import app.restaurant.core.ItemList;
import app.search.ResultSet;
import app.ui3.AppMain;
import fendelor.apps.common.AppContext;
import fendelor.map.descriptor.BaseMap;

/**
 * The place search of the map screen: its place databases are the ".db" files of the data folder
 * (by name); a place chosen opens on the map, centred on it.
 */
public class MapPlaceSearchScreen extends PlaceSearchScreen {

	public MapPlaceSearchScreen() {
		ItemList<ResultSet> databases = new ItemList<>();
		File[] files = new File(PathUtil.normalizePath(AppContext.getInstance().getDataFolder())).listFiles();
		// listFiles gives null when the folder is missing or unreadable; the search then has no
		// databases.
		if (files != null) {
			// The files share one folder, so sorting orders them by name.
			Arrays.sort(files);
			for (File file : files) {
				// Case-sensitive: ".DB" files are left out.
				if (file.getName().endsWith(".db")) {
					databases.add(new ResultSet(file.getPath()));
				}
			}
		}
		storeResults(databases);
	}

	/** Opens the place search, with distances from the position (before the first: the map's centre). */
	public static void open() {
		AppContext app = AppContext.getInstance();
		PlaceSearchScreen search = new MapPlaceSearchScreen();
		Location2 here = app.getGps().getLastLocation();
		// No GPS fix yet gives the map's centre; without a map layer too the origin is null.
		search.setOrigin(here != null || app.getMapLayer() == null ? here : app.getMapLayer().getLocation());
		AppMain.getDisplay().show(search);
	}

	/** Opens the search sources of a new place search, where the place database is chosen. */
	public static void openSources() {
		new MapPlaceSearchScreen().showSources();
	}

	/** Goes back to the map screen and opens the map (null: the one shown) centred on the place. */
	@Override
	public boolean showOnMap(final BaseMap map, final Location2 location) {
		// Runs later through AppMain.post; true is returned right away.
		AppMain.post(new Runnable() {
			@Override
			public void run() {
				MapSession layer = AppContext.getInstance().getMapLayer();
				BaseMap shown = map != null ? map : layer.getMapSource();
				// Closed before the map screen is shown again.
				close();
				AppMain.getDisplay().show(AppContext.getInstance().getGui());
				if (shown != null) {
					MapSnapshot view = layer.captureViewState();
					view.center = location;
					// Following off, so the view stays on the place rather than the position.
					view.following = false;
					AppContext.getInstance().openMap(shown.currentDescriptor(), view, MapType.MAP_TYPE_2D);
				}
			}
		});
		return true;
	}

	@Override
	public BaseMap getMap() {
		// Needs the map layer to exist.
		return AppContext.getInstance().getMapLayer().getMapSource();
	}
}
