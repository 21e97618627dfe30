package track.views;

import java.util.Locale;

import app.boundary.Location2;
import app.map2.MapLayer;
import app.restaurant.tracklog.Track;
import app.restaurant.tracklog.TrackPoint;
import app.ui3.AppMain;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.Gui;
import onyx.microedition.lcdui.Overlay;

/**
 * The figures of a track over the map: its name, its points and the distance from the position
 * to the nearest of them (in large fonts when the setting asks for them).
 */
public class TrackView extends Overlay {
	private Track track;
	private final boolean largeFonts;
	private Location2 position;
	private String text;

	public TrackView(Track track, boolean largeFonts) {
		this.track = track;
		this.largeFonts = largeFonts;
	}

	public Track getTrack() {
		return track;
	}

	public void setTrack(Track track) {
		this.track = track;
		// The shown text is rebuilt at each change.
		update();
	}

	/** The position the distance is measured from. */
	public void setPos(Location2 position) {
		this.position = position;
		update();
	}

	@Override
	public void update() {
		// Without a position there is no distance, only name and point count; track must not be
		// null.
		TrackPoint nearest = position != null ? track.nearestPoint(position) : null;
		// Locale.US keeps the digits the same on every device; %.0f rounds to whole metres, e.g.
		// "Walk (120) 35 m".
		text = track.getName() + " (" + track.size() + ")"
				+ (nearest != null ? String.format(Locale.US, " %.0f m", nearest.distanceTo(position)) : "");
	}

	/** What the view shows. */
	public String getText() {
		return text;
	}

	/** Shows the map screen with the track chosen in its track list. */
	public static void open(Track track) {
		Gui gui = AppContext.getInstance().getGui();
		// Only a map screen can mark the track; any other screen is shown without it.
		if (gui instanceof MapLayer) {
			((MapLayer) gui).selectTrack(track);
		}
		AppMain.getDisplay().show(gui);
	}
}
