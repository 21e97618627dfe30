package app.tracks;

import java.io.IOException;

import app.boundary.Location2;
import app.map2.MapConstants.MapType;
import app.map2.MapSession;
import app.map2.MapSnapshot;
import app.map2.MapView2;
import app.restaurant.io.FileUtils;
import app.restaurant.tracklog.Track;
import app.restaurant.tracklog.TrackStorage;
import app.restaurant.tracklog.TrackStorages;
import app.restaurant.tracklog.TrackUtils;
import app.ui.DisplayController;
import app.ui3.AppMain;
import app.ui3.Dialogs;
import fendelor.apps.common.AppContext;
import fendelor.map.descriptor.BaseMap;
import shared.onyx.lang.StringTable;

/**
 * The track commands of the map screen: a track opened from the tracks folder is drawn on the
 * map picked for it, which centres on it, and can be edited (getEditor); a track is saved under a
 * name entered (or generated) in the tracks folder. The start makes it and puts its commands into
 * the main menu.
 */
public class MapTrackDialog extends TrackManagementDialog {
	private static MapTrackDialog instance;
	private TrackEditor editor;

	public MapTrackDialog() {
		super(null, AppContext.getInstance());
		// Holds the dialog made last.
		instance = this;
	}

	public static MapTrackDialog getInstance() {
		return instance;
	}

	/** The editor of the track opened last, or null. */
	public TrackEditor getEditor() {
		return editor;
	}

	/** The track saved by export: the one shown, else the one recorded now, else the last recorded. */
	private static Track trackToSave() {
		// The first of shown, recording and last recorded that exists is saved.
		fendelor.apps.common.TrackManager tracks = AppContext.getInstance().getTrack();
		Track t = tracks.getSelectedTrack();
		if (t == null) {
			t = tracks.getActiveTrack();
		}
		return t != null ? t : tracks.getLastTrack();
	}

	/** Saves the track shown to its file; the tracks folder changed. */
	@Override
	public void uploadTrack() {
		Track t = trackToSave();
		// A track without storage has no file to save to.
		if (t == null || t.getStorage() == null) {
			Dialogs.showMessage(StringTable.trackEmptyLabel);
			return;
		}
		try {
			// Fails when the storage has no file yet; the error is shown.
			t.getStorage().save(t);
			TrackUtils.refresh(t, true);
		} catch (IOException e) {
			Dialogs.showError(StringTable.renameTrackError, e);
		}
	}

	/**
	 * Asks for the name to save the track under (the file's name given, else the track's), with
	 * the auto-name command; the track is written as "name.trk" to the tracks folder.
	 */
	@Override
	public void renameTrack(String path) {
		final Track t = trackToSave();
		if (t == null) {
			Dialogs.showMessage(StringTable.trackEmptyLabel);
			return;
		}
		// "/tracks/walk.trk" gives "walk"; only a lowercase ".trk" at the end is removed.
		String name = path != null ? TrackStorage.toFile(path).getName().replaceAll("\\.trk$", "") : t.getName();
		TrackNameMenu menu = new TrackNameMenu(StringTable.enterTrackName, name) {
			@Override
			public void onTextEntered(String text) {
				super.onTextEntered(text);
				try {
					// An existing storage is reused and moves to the new file. Otherwise a new one
					// is made, and write gives it to the track.
					TrackStorage storage = t.getStorage() != null ? t.getStorage() : TrackStorages.getInstance().create(false, true);
					storage.write(t, FileUtils.join(TrackDirectory.getPath(), text + ".trk"));
					TrackUtils.refresh(t, true);
					// Goes back only after the write succeeded; on failure the name entry stays
					// open.
					AppMain.goBack();
				} catch (IOException e) {
					Dialogs.showError(StringTable.renameTrackError, e);
				}
			}
		};
		menu.show();
	}

	/** The map shown now. */
	@Override
	public BaseMap getMapView() {
		return MapView2.currentGroup;
	}

	/** Opens the map picked for the track at the track's point. */
	@Override
	public boolean onTrackLoaded(final BaseMap target, final Location2 anchor) {
		// The map opens later on the UI thread; true is returned at once.
		DisplayController.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MapSnapshot view = new MapSnapshot();
				view.center = anchor;
				AppContext.getInstance().openMap(target.asDescriptor(), view, MapType.MAP_TYPE_2D);
			}
		});
		return true;
	}

	/** Shows the track on the map (drawn by its track layer), centred on the point it opened at. */
	@Override
	public void onTrackOpened(final Track track) {
		// The editor is made on the calling thread, before the track is shown.
		editor = new TrackEditor(track);
		DisplayController.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Selected even when there is no map layer to draw it on.
				AppContext.getInstance().getTrack().setSelectedTrack(track);
				MapSession map = AppContext.getInstance().getMapLayer();
				if (map != null) {
					map.setTrack(track);
					// Centres on the current point, else on the first point. A track with neither
					// is shown without moving the map.
					Location2 at = track.currentPoint != null ? track.currentPoint : track.getFirst();
					fendelor.apps.common.MapControl control = AppContext.getInstance().getMapControl();
					if (at != null && control != null) {
						control.moveTo(fendelor.apps.common.MoveMode.CENTER, at);
					}
				}
			}
		});
	}
}
