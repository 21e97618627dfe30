package app.map2;

import app.ui.DisplayController;
import app.ui3.AppMain;
import core.lib.util.Callback;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapGroup;

/**
 * The map screen's controls as the start makes them: their map list holds the maps installed,
 * read in the background.
 */
public class MapScreenLayer extends MapLayer {

	public MapScreenLayer() throws Exception {
	}

	@Override
	public void loadMapList(final Callback<MapListPanel> callback) {
		// The maps are read off the UI thread. The panel is built and the callback run on the UI
		// thread.
		AppMain.execute(new Runnable() {
			@Override
			public void run() {
				final BaseMap[] maps = MapGroup.getMaps(5);
				DisplayController.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callback.apply(new MapListPanel(maps));
					}
				});
			}
		});
	}
}
