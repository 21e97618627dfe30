package fendelor.apps.common;

import app.boundary.Location2;
import app.map2.MapSession;
import app.menu.CommandSet;
import app.restaurant.core.MessageSink;
import app.ui.CanvasGraphics;
import app.ui3.AppMain;
import core.lib.util.TextLine;
import core.shared.poi.Poi;
import fendelor.apps.common.info.InfoView;
import fendelor.apps.common.info.PoiSelection;
import fendelor.apps.common.popups.AreaPopup;
import shared.onyx.microedition.lcdui.Panel;

/**
 * The map screen's controls (button bar, info pane, panels) as the map layer and the program
 * talk to them. It hears setting changes (log gives the changed key to propertyChanged).
 */
public interface Gui extends MessageSink {

	/** The map layer opened a map or changed its level; reload is false for a new map. */
	void mapChanged(MapSession session, boolean reload);

	/** The map's centre (or the position shown) moved. */
	void positionChanged(Location2 position);

	/** Text for line 0 or 1 of the info pane; null clears it. */
	void setStatusText(String text, int line);

	void showStatus(String text, int line, boolean highlight);

	/** The texts of an info pane line (the status and labels shown there). */
	String[] getMenuLabels(int line);

	boolean hasInfo();

	void showProgress(boolean visible, String text);

	/** Hides the busy mark. */
	default void closeProgress() {
		// No text, since nothing is shown.
		showProgress(false, null);
	}

	void showBanner(TextLine[] lines, String title, ScreenState state);

	void showCoordinates(boolean visible);

	void showPanel(Panel panel);

	void restorePanel();

	void panelClosed();

	void showArea(AreaPopup popup);

	void showNavigator();

	void disposeNavigator();

	void refreshTrackList();

	void toggleRecording();

	/** Whether the user records a track of their own now. */
	boolean hasOwnTrack();

	/** The map follows the position (true) or not: the position button shows it. */
	void setTrackingMode(boolean tracking);

	/** The device's heading in degrees; the compass shows it. */
	void setHeading(int heading);

	/** The map's rotation in degrees; the compass turns with it. */
	void setCompassAngle(int angle);

	void setScale(float scale);

	void setZoom(int zoom);

	/** While suspended (another screen shows), progress and heading are not shown. */
	void setSuspended(boolean suspended);

	/** Opens the place search for the text. */
	void search(String text, int category, boolean onMap);

	void propertyChanged(String key);

	@Override
	default void log(String key) {
		// Setting changes reach the controls through the MessageSink log call; the key is passed
		// on unchanged.
		propertyChanged(key);
	}

	boolean keyPressed(int keyCode);

	/** The back key: true when the controls used it (closed a panel). */
	boolean back();

	void render(CanvasGraphics g);

	void refresh();

	void scrollTo(int offset);

	int getScrollOffset();

	/** The screen's main menu, where the plug-ins add their commands (the touch panel shows it). */
	default CommandSet getMenu() {
		// Menu and toolbar come from the running AppContext, so the controls hold none of their
		// own; getOptions and getActions return this same set.
		return AppContext.getInstance().getMenu();
	}

	/** The main menu, under the name some plug-ins use. */
	default CommandSet getOptions() {
		return getMenu();
	}

	/** The main menu, under the name the overlay plug-in uses. */
	default CommandSet getActions() {
		return getMenu();
	}

	/** The screen's toolbar: its commands head the main menu's column of buttons. */
	default CommandSet getToolbar() {
		return AppContext.getInstance().getToolbar();
	}

	// ---- the vector map layer

	/**
	 * Shows POIs picked on the map: the selected one's name in the info line (null clears it),
	 * and with showInfo the info view of them all.
	 */
	default void showInfo(PoiSelection selection) {
		Poi selected = selection != null ? selection.getPois().getSelected() : null;
		setStatusText(selected != null ? selected.getName() : null, 1);
		// selected is only non-null when selection is, so selection needs no check of its own
		// here.
		if (selected != null && selection.isShowInfo()) {
			// The info view takes the display; its Back (onCommand) shows the map controls again.
			AppMain.getDisplay().show(new InfoView(selection.getPois()));
		}
	}
}
