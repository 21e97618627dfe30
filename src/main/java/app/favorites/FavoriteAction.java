package app.favorites;

import app.poi.PoiManager;
import core.shared.poi.Poi;
import fendelor.apps.common.AppContext;

/**
 * Adds places as favourites: each as a point of the user's own in the POI store.
 */
public class FavoriteAction {
	private final PoiManager storage;

	public FavoriteAction(PoiManager storage) {
		this.storage = storage;
	}

	public void addFavorite(Poi place) {
		// A new Poi, so the favourite is a separate object from the place.
		Poi point = new Poi(place.getName(), place.getCategory(), place.getLocation());
		// The icon is no constructor argument, so it is copied separately.
		point.iconName = place.getIcon();
		storage.add(point, AppContext.getDefaultAction());
	}
}
