/*
 * Lists the track that is being recorded now, if there is one, in a list screen, and when the
 * select command comes it publishes the chosen track on the app's event bus and hides the panel.
 * The tracks list and the screen's entries are filled together and in the same order, so an
 * entry's index on the screen is also its index in tracks.
 */
package track.views;

import app.restaurant.core.ItemList;
import app.restaurant.tracklog.Track;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.ListScreen;
import app.ui.WidgetView;
import draw.core.api.Displayable;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.EventListener;
import gui.widgets.lists.ListPanel;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ListItem;
import shared.onyx.microedition.lcdui.ViewMode;

/**
 * The tracks the map screen can show (the one recorded now); choosing one shows it on the map.
 */
public class TrackListPanel extends ListPanel<Track> implements Displayable, ItemListener {
	/**
	 * Runs parallel to the screen's entries, which select and onItemAction both depend on; it is
	 * cleared and filled only together with the screen in reload.
	 */
	private final ItemList<Track> tracks = new ItemList<>();
	private final ListScreen screen = new ListScreen(StringTable.toursLabel, ViewMode.DEFAULT);
	private ItemList<Integer> activeGroups;

	public TrackListPanel() {
		// Without this listener, onItemAction would never see the select command.
		screen.setListener(this);
	}

	/** Lists the tracks anew. */
	public void reload() {
		tracks.clear();
		screen.clear();
		AppContext app = AppContext.getInstance();
		// With no app context yet, the list stays empty rather than failing.
		Track current = app != null ? app.getTrack().getCurrentTrack() : null;
		if (current != null) {
			tracks.add(current);
			screen.addItemToAdapter(new ListItem(current.getName(), null));
		}
	}

	@Override
	public void activate() {
		// Each activation lists the tracks again, so the current track is never stale.
		reload();
	}

	@Override
	public void select(Track track) {
		int index = tracks.indexOf(track);
		// indexOf gives -1 for a track that is not listed, and then nothing is selected.
		if (index >= 0) {
			screen.selectItem(index);
		}
	}

	/** The groups whose tracks are listed, and whether a tour's preview is shown. */
	public void setActiveGroups(ItemList<Integer> groups, boolean preview) {
		activeGroups = groups;
		reload();
	}

	@Override
	protected WidgetView getScreen() {
		return screen;
	}

	@Override
	public void onItemAction(Item item, WidgetView view) {
		int index = screen.getSelectedIndex();
		// Guards against having no selection (-1) and against a screen index that tracks does not
		// cover.
		if (item == ListScreen.SELECT_ITEM && index >= 0 && index < tracks.size()) {
			AppContext.getInstance().getEventBus().publish(EventListener.TRACK_SELECTED, tracks.elementAt(index));
			hide();
		}
	}
}
