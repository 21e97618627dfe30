/*
 * Keeps the chosen layer ids in the settings as one comma-joined string and the on/off switch as
 * "true"/"false" text; each read parses the settings again and returns a new list.
 */
package gui.layers;

import app.core.Settings;
import app.restaurant.core.ItemList;

/**
 * Which map layers are shown (their ids) and whether layers are shown at all; kept in the
 * settings.
 */
public class LayerConfig {
	private static final LayerConfig instance = new LayerConfig();

	public static LayerConfig getInstance() {
		return instance;
	}

	public ItemList<Integer> getSelectedLayers() {
		ItemList<Integer> layers = new ItemList<>();
		String stored = Settings.getInstance().getString("layers.selected");
		if (stored != null) {
			// Empty pieces are skipped, so "" gives an empty list and "3,7" gives [3, 7].
			for (String id : stored.split(",")) {
				if (id.length() > 0) {
					layers.add(Integer.valueOf(id));
				}
			}
		}
		return layers;
	}

	public void setSelectedLayers(ItemList<Integer> layers) {
		StringBuilder sb = new StringBuilder();
		for (Integer id : layers) {
			// A comma precedes each id but the first.
			sb.append(sb.length() > 0 ? "," : "").append(id);
		}
		Settings.getInstance().putString("layers.selected", sb.toString());
	}

	public boolean isLayersEnabled() {
		return Settings.getInstance().getBoolean("layers.enabled", true);
	}

	public void setLayersEnabled(boolean enabled) {
		Settings.getInstance().putString("layers.enabled", String.valueOf(enabled));
	}
}
