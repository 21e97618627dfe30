package app.poi;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;

import app.events.PoiSubscriber;
import app.fileio.FileTask;
import app.map2.MapView2;
import app.poi.convert.PoiCollectionConverter;
import app.poi.convert.PoiFeatureParser;
import app.restaurant.core.AppLog;
import app.restaurant.core.ItemList;
import core.shared.poi.Poi;
import core.shared.poi.PoiList;
import fendelor.apps.common.AppContext;
import fendelor.map.descriptor.MapDescriptor;

/**
 * The POI store: the POIs the map shows and the navigation follows. The POIs added to it (arrow
 * POIs, favourites) are kept in its file in the data folder (a GeoJSON feature collection, read
 * when the store is made); its subscribers hear the POIs when they subscribe and after each change.
 */
public class PoiManager {
	private final String path;
	private final ItemList<Poi> shown = new ItemList<>();
	private final Vector<PoiSubscriber> subscribers = new Vector<>();

	/** The store kept in the file (a file URL). */
	public PoiManager(String path) {
		this.path = path;
		// A missing file leaves the store empty. A malformed one is logged, and POIs parsed before
		// the error stay.
		if (FileTask.exists(path)) {
			try {
				FeatureCollection stored = FeatureCollection.fromJson(new String(FileTask.readBytes(path), StandardCharsets.UTF_8));
				for (Feature feature : stored.features()) {
					// Features the parser returns null for are skipped.
					Poi poi = PoiFeatureParser.parsePoi(feature);
					if (poi != null) {
						shown.add(poi);
					}
				}
			} catch (RuntimeException e) {
				AppLog.error("POIs " + path, e);
			}
		}
	}

	/** The program's POI store. */
	public static PoiManager getInstance() {
		return AppContext.getInstance().getPoiStore();
	}

	/** The POIs, as the set of the navigation's location source. */
	private synchronized PoiList list() {
		// A new set on each call, tied to the location source the navigator has at that moment.
		PoiList set = new PoiList(AppContext.getInstance().getNavigator().getLocationSource());
		for (Poi poi : shown) {
			set.add(poi);
		}
		return set;
	}

	/** Hands the POIs, placed on the map shown, to the listener; force places them again. */
	public void requestUpdate(boolean force, PoiSetListener listener) {
		// Without a current map, the positions are handed on as they are.
		MapDescriptor map = MapView2.currentGroup;
		PoiList set = list();
		if (map != null) {
			for (Poi poi : set.getPois()) {
				Poi.Position at = poi.getPosition();
				// An x below 0 marks a position not yet placed; force places every position again.
				if (at != null && (force || at.x < 0)) {
					int[] xy = map.toPixel(at.toGeo());
					at.x = xy[0];
					at.y = xy[1];
				}
			}
		}
		listener.onUpdate(set);
	}

	/** Adds the POI, keeps it in the file, tells the subscribers and runs onSaved (when given). */
	public void add(Poi poi, Runnable onSaved) {
		// Only the list change holds the lock. Writing the file and notifying the subscribers run
		// without it.
		synchronized (this) {
			shown.add(poi);
		}
		PoiList all = list();
		// Rewrites the whole file with every POI, not only the new one.
		FileTask.writeBytes(path, PoiCollectionConverter.toFeatureCollection(all).toJson().getBytes(StandardCharsets.UTF_8));
		// Iterates a copy, so subscribing during the notification doesn't disturb the loop.
		for (PoiSubscriber subscriber : new Vector<>(subscribers)) {
			subscriber.onPoiUpdate(all);
		}
		if (onSaved != null) {
			onSaved.run();
		}
	}

	/** Keeps the point (a waypoint); an edited point replaces the one it was made from (its origin). */
	public void save(Poi poi, Runnable onSaved) {
		synchronized (this) {
			// Removing the point and its origin keeps an edited point from leaving the old one
			// behind.
			shown.remove(poi);
			shown.remove(poi.getOrigin());
		}
		add(poi, onSaved);
	}

	/** The subscriber hears the POIs now and after each change. */
	public void subscribe(PoiSubscriber subscriber) {
		// The new subscriber hears the current POIs at once, on the calling thread.
		subscribers.addElement(subscriber);
		subscriber.onPoiUpdate(list());
	}
}
