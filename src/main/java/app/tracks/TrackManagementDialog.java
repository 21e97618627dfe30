/*
 * Drives track and waypoint actions from the user's commands. Static helpers open a waypoint
 * dialog, either for the current map position or for an existing point, and registerTrackCommands
 * defines the track and storage settings once. On an instance, exportTrack, browseTracks and
 * addTrack each set a pending action code and then call handleCommand, which consumes that code.
 * Codes 3 and 5 open a TrackOpener on the tracks directory; the other codes rename, upload or show
 * the waypoint dialog. Subclasses supply the map view, the upload and rename steps, and the
 * callbacks that the loading tasks call.
 */
package app.tracks;

import app.boundary.Location2;
import app.core.Settings;
import app.restaurant.core.BackgroundTask;
import app.restaurant.core.ChoiceEditor;
import app.ui3.Dialogs;
import app.restaurant.core.NumberRangeEditor;
import app.restaurant.core.SettingChangeListener;
import app.restaurant.core.SettingDescriptor;
import app.restaurant.core.SettingGroup;
import app.restaurant.core.StandardCommands;
import app.restaurant.core.Tasks;
import app.restaurant.core.ValueEditor;
import app.restaurant.io.FileUtils;
import app.restaurant.tracklog.Track;
import app.restaurant.tracklog.TrackUtils;
import core.shared.poi.Poi;
import app.ui.Item;
import app.ui.WidgetView;
import app.ui3.AppMain;
import app.ui3.InfoBox;
import shared.onyx.lang.StringTable;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.Application;
import fendelor.apps.common.Interceptor;
import fendelor.apps.common.MapControl;
import fendelor.apps.common.MoveMode;
import fendelor.map.descriptor.BaseMap;

/** This event handler manages the creation/support of tracks. */
public abstract class TrackManagementDialog {
	/**
	 * Always this same instance; the loading tasks reach the dialog's callbacks through
	 * opener.owner.self.
	 */
	final TrackManagementDialog self;
	private final Interceptor interceptor;
	
	public TrackManagementDialog(Interceptor interceptor, Application f) {
		this.interceptor = interceptor; this.self = this;
	}
	
	/** Shows the point dialog for the current position. */
	public static void showDefaultTrackDialog() { showTrackDialog(null, null); }
	
    /** Shows the point dialog for the current position; dlg is dismissed when the dialog closes. */
    public static void showTrackDialog(final TrackManagementDialog dlg, final Runnable onSave) {
		Location2 s = AppContext.getInstance().getMapControl().getPosition();
		WidgetView parent = AppMain.getDisplay().getCurrent();
		String mode = StringTable.addPointLabel;
		// A new Poi with an empty name at the map's current position goes through the same dialog
		// flow as an edited point.
		Poi md = new Poi("", 0, s);
		runTrackAction(mode, md, dlg, onSave, parent);
	}

	private static void runTrackAction(String title, Poi poi, final TrackManagementDialog owner, final Runnable onSave, final WidgetView parent) {
		// Cancel returns to the owner dialog, or to the previous view when there is no owner. OK
		// saves the waypoint and then recentres the map.
		WaypointDialog wp = new WaypointDialog(title, poi) {
			@Override
			public void commandAction(Item c, WidgetView d) {
				if (c == WaypointDialog.CANCEL_COMMAND) {
					if (owner != null) owner.dismiss(); else AppMain.getDisplay().setCurrent(parent);
				}
				else if (c == WaypointDialog.OK_COMMAND) {
					final Poi tp_ = this.getWaypoint();
					// A null waypoint means the coordinates did not parse, so the method returns
					// without closing the dialog.
					if (tp_ == null) { Dialogs.showMessage(StringTable.invalidCoordinateError); return; }
					// The dialog is closed before saving, and onSave is handed to the waypoint
					// store rather than run here.
					if (owner != null) { owner.dismiss(); } else AppMain.getDisplay().setCurrent(parent);
					AppContext.getInstance().getWaypointStore().save(tp_, onSave);
					// move map to the selected coordinates
					MapControl g = AppContext.getInstance().getMapControl();
					// The map moves only when a map control exists and is not locked, so a locked
					// view keeps its position.
					if (g != null && !g.isLocked()) g.moveTo(MoveMode.CENTER, tp_.getLocation());
				}
			}
		};
		wp.show();
	}

	public static void showSaveTrackDialog(final TrackManagementDialog owner, final Runnable onSaved, final Poi md) {
		WidgetView parent = AppMain.getDisplay().getCurrent();
		// Read-only points get the show label and all others get the edit label; both use the same
		// dialog.
		String mode = md.isReadonly() ? StringTable.showPointLabel : StringTable.editPointLabel;
		runTrackAction(mode, md, owner, onSaved, parent);
	}
	
	private static final Item closeCommand = AppMain.BACK_COMMAND;
	private static final Item actionCommand = new Item(StringTable.selectionLabel, 4, 2);
	static final Item openTrackCommand = StandardCommands.MENU.withPriority(100);

    /**
     * Settings are defined at most once until resetRegistration clears this flag. If any
     * definition throws, the flag stays false, so a later call retries all of them.
     */
    private static boolean commandsRegistered = false;
	public static void registerTrackCommands() {
		if (commandsRegistered) return;
    	try {
    		Settings.getInstance().define("use filter", "false", new SettingDescriptor(SettingGroup.TRACKS, 2, 10, StringTable.filterTrackLabel, StringTable.filterExplanation));
    		
    		Settings.getInstance().define("new track at start", "false", new SettingDescriptor(SettingGroup.TRACKS, 2, 2, StringTable.newTrackOnRestart, StringTable.newTrackAtStart));
    		
    		ValueEditor meters = NumberRangeEditor.create(5, 500, 5);
    		meters.setUnit("m");
    		Settings.getInstance().define("record intervall meters", "20", new SettingDescriptor(SettingGroup.TRACKS, 3, 2, 
    				StringTable.pointEveryMeters, 
    				StringTable.trackPointDistanceHelp,
    				meters
    		));
    		
    		// tracks settings
    		Settings.getInstance().define("auto track length", "50", new SettingDescriptor(SettingGroup.TRACKS, 3, 10, 
    				StringTable.trackLengthPoints, 
    				StringTable.trackHistoryHelp, 
            		NumberRangeEditor.create(0, 10000, 50)
    		));
    		
    		Settings.getInstance().define("auto track mode", "1", new SettingDescriptor(SettingGroup.TRACKS, 3, 10, StringTable.showTrackLine, StringTable.trackLineConditionHelp, new ChoiceEditor(StringTable.whenToSaveOptions)));
    		
    		// moves the existing tracks when the tracks directory setting changes
    		SettingChangeListener pin = new SettingChangeListener() {    			
				@Override public void valueChanged(String nval) {
					// For value 1 the tracks move from the app directory to the user directory,
					// and for 0 from the user directory to the app directory.
					int value = Integer.parseInt(nval);
					String oldtrak = value == 1 ? AppContext.getInstance().getAppDirectory("tracks") : AppContext.getInstance().getUserDirectory("tracks");
					String dest = value == 0 ? AppContext.getInstance().getAppDirectory("tracks") : AppContext.getInstance().getUserDirectory("tracks");
					// The move runs off the UI path. onFinished then shows the new directory and
					// publishes TRACKS_CHANGED with dest as payload, or shows the error.
					BackgroundTask m = new BackgroundTask() {
						@Override public void runInBackground() {  
							FileUtils.move(oldtrak, dest, null, null);
						}
						@Override public void onFinished() {
							if (this.error == null) {
								InfoBox.show(StringTable.newTrackDirectory, "" + dest);
								AppContext.getInstance().getEventBus().publish(fendelor.apps.common.EventListener.TRACKS_CHANGED, dest);
							} else Dialogs.showError(StringTable.pathMissingError, this.error);
						}
					};
					Tasks.start(m);
				}
    		};
    		
    		// The move listener is attached only to this storage choice.
    		Settings.getInstance().define("use ape dir", "0", new SettingDescriptor(SettingGroup.STORAGE, 3, 42, StringTable.trackDirectoryLabel, StringTable.directoryHelp, new ChoiceEditor(StringTable.directoryOptions), pin));
    		
    		commandsRegistered = true;
    	}
		catch (Exception ex) {
			Dialogs.showMessage(StringTable.trackPropertiesError + ex);
		}		
	}
	
	/** Allows the settings to be registered again. */
	public static void resetRegistration() { commandsRegistered = false; }
	
    /**
     * Only actionCommand and closeCommand have an effect, and the action code is taken before
     * dispatch, so each pending action runs at most once, even when the interceptor claims it.
     */
    public void handleCommand(final Item c, final Object d) {
		if (c == actionCommand) {
            if (this.ignoreCommands) return;
            
            int fileop = this.takePendingAction();
            if (interceptor != null && interceptor.intercepts(fileop)) return;
            
    		// Action 8 renames the current track to a date-based .trk name in the tracks
    		// directory, and any failure is shown as an open-track error.
    		if (fileop == 8) {
    			try { this.renameTrack(FileUtils.join(TrackDirectory.getPath(), TrackUtils.dateName() + ".trk")); }
    			catch (Exception ex) { Dialogs.showError(StringTable.openTrackError, ex); }
    		}
    		else if (fileop == 3 || fileop == 5) {

        		String trackpath = "";
        		try { trackpath = TrackDirectory.getPath(); }
        		catch (Exception ex) { Dialogs.showMessage("#getTracksDir failed! " + ex); return; }
        		
        		// The opener keeps the action code as its mode. TrackOpener loads mode 5 as a
        		// fresh track, and TrackLoadTask starts the display step only for mode 3.
        		new TrackOpener(this, trackpath, new Item[] {openTrackCommand}, fileop).show();
    		}
			else if (fileop == 4) {
				this.uploadTrack(); this.dismiss();
			}
			else if (fileop == 6) {
				// This dialog is passed as owner, so cancelling or confirming the waypoint dialog
				// dismisses it.
				showTrackDialog(self, null);
			}
			else if (fileop == 9) {
				renameTrack(null); this.dismiss();
			}
		}
		else if (c == closeCommand) {
			this.dismiss();
		}
	}

	/** Gets a hint to what operation will be executed. */
	public int takePendingAction() {
	    // Returns the pending code and resets it to -1. With nothing pending it returns -1, which
	    // matches no branch in handleCommand.
	    int fop = this.pendingAction;
	    if (fop >= 0) this.pendingAction = -1;
	    return fop;
	}
	public void dismiss() { AppMain.goBack(); }
	
	private boolean initialized;
	private boolean ignoreCommands = false;
	/** The pending file operation; -1 when there is none. */
	private int pendingAction = -1;

	public void exportTrack() {
	    this.ignoreCommands = false;
	    // initialized is private and only read, so onBeforeAction runs before every export, browse
	    // and add.
	    if (!this.initialized) this.onBeforeAction();
	    this.pendingAction = 8;
	    this.handleCommand(actionCommand, this);
	}
	
	public void browseTracks() {
	    this.ignoreCommands = false;
	    if (!this.initialized) this.onBeforeAction();
	    this.pendingAction = 3;
	    this.handleCommand(actionCommand, this);
	}
	
	public void addTrack() {
	    this.ignoreCommands = false;
	    if (!this.initialized) this.onBeforeAction();
	    this.pendingAction = 5;
	    this.handleCommand(actionCommand, this);
	}
	
	public abstract void uploadTrack();
	public abstract void renameTrack(String name);
	
	public abstract BaseMap getMapView();
	
	/**
	 * Called from TrackOpenTask only when the map the user picked differs from getMapView.
	 */
	public abstract boolean onTrackLoaded(BaseMap target, Location2 anchor);
	public void onTrackLoading() { }
	public void onBeforeAction() { }
	/**
	 * Called from TrackOpenTask after any map switch and before the track is refreshed.
	 */
	public abstract void onTrackOpened(Track track);

	@Override
	public String toString() { return "TrackManagementDialog(" + super.toString() + ')';	}
}
