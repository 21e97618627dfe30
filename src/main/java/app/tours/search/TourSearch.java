package app.tours.search;

import app.places.PlaceSearchScreen;

/**
 * The text search: the place search's query, where a name is typed.
 */
public class TourSearch {

	public static void run() {
		// Without a place search screen, nothing happens.
		if (PlaceSearchScreen.getInstance() != null) {
			PlaceSearchScreen.getInstance().resumeSearch();
		}
	}
}
