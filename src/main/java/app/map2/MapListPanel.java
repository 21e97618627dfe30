package app.map2;

import java.util.Collections;
import java.util.Locale;

import android.os.Handler;
import android.os.Looper;

import app.restaurant.core.ItemList;
import app.restaurant.core.NamedTask;
import app.restaurant.core.TaskCallback;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.ListScreen;
import app.ui.WidgetView;
import app.ui3.Dialogs;
import core.lib.util.Callback;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.Gui;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapGroup;
import fendelor.map.tree.MapNode;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ListItem;
import shared.onyx.microedition.lcdui.MenuItem;
import shared.onyx.microedition.lcdui.Panel;

/**
 * The map list of the navigator ("Karten"): the maps, each an entry of the map tree with its
 * commands (MapMenuItems). Choosing a map opens it as its type and goes back to the map; the
 * commands "Information" and "Verwendete Version" show the map's description and the version form,
 * "Karte löschen" and "Cache löschen" delete the map's files or clear its cache.
 * The display modes of MapCommands change the list: option 1 is the rows' style (0 normal,
 * 2 compact: the labels only), option 1000 the view (0 default, 1 detail: the full descriptions,
 * 2 fullscreen: the clock on top); layout 0 keeps the map list's order, 1 sorts by name.
 */
public class MapListPanel extends Panel implements ItemListener {
	private final ListScreen screen = new ListScreen(StringTable.mapsLabel, 0x13);
	private final MapMenuItems menuItems = new MapMenuItems();
	private final ItemList<MapNode> nodes = new ItemList<>();
	/** The node of each row (null for the clock's row). */
	private final ItemList<MapNode> rows = new ItemList<>();
	private Callback<BaseMap> onMapSelected;
	private int rowStyle;
	private int viewMode;
	private int layout;
	private String clock;

	public MapListPanel(BaseMap[] maps) {
		screen.setListener(this);
		setMaps(maps);
	}

	private void setMaps(BaseMap[] maps) {
		nodes.clear();
		for (BaseMap map : maps) {
			nodes.add(new MapNode(map));
		}
		fill();
	}

	private void fill() {
		screen.clear();
		rows.clear();
		if (viewMode == 2 && clock != null) {
			rows.add(null);
			screen.addItemToAdapter(new ListItem(clock, null));
		}
		ItemList<MapNode> order = new ItemList<>();
		order.addAll(nodes);
		if (layout == 1) {
			Collections.sort(order, (a, b) -> a.getLabel().compareToIgnoreCase(b.getLabel()));
		}
		for (MapNode node : order) {
			MenuItem entry = menuItems.createItem(node);
			if (entry == null) {
				continue;
			}
			if (rowStyle == 2) {
				entry.text = null;
				entry.action = null;
			} else if (viewMode == 1 && node.map != null) {
				entry.text = node.map.describe(true);
			}
			rows.add(node);
			screen.addItemToAdapter(entry);
		}
	}

	/** Told of the map chosen, after it was opened. */
	public void setOnMapSelected(Callback<BaseMap> callback) {
		onMapSelected = callback;
	}

	/** Runs the work on the list's thread (the UI thread) after delay ms. */
	public void schedule(int delay, Runnable work) {
		new Handler(Looper.getMainLooper()).postDelayed(work, delay);
	}

	/** Reads the maps again (their versions and overlays may have changed) and lists them. */
	public void reloadLayers() {
		setMaps(MapGroup.getMaps(5));
	}

	public void setDisplayOption(int option, int value) {
		if (option == 1) {
			rowStyle = value;
		} else if (option == 1000) {
			viewMode = value;
		}
		fill();
	}

	public void setLayout(int layout) {
		this.layout = layout;
		fill();
	}

	/** The clock's minute: it shows in the fullscreen view. */
	public void processDateTimeEvent(int year, int month, int day, int hour, int minute) {
		clock = String.format(Locale.US, "%02d:%02d", hour, minute);
		if (viewMode == 2) {
			fill();
		}
	}

	@Override
	protected WidgetView getScreen() {
		return screen;
	}

	@Override
	public void onItemAction(Item item, WidgetView view) {
		int index = screen.getSelectedIndex();
		MapNode node = index >= 0 && index < rows.size() ? rows.elementAt(index) : null;
		if (node == null || node.map == null) {
			return;
		}
		if (item == ListScreen.SELECT_ITEM) {
			open(node.map);
		} else if (item == menuItems.gridItem) {
			Dialogs.showInfo(node.getLabel(), node.map.describe(true));
		} else if (item == menuItems.layersItem && node.map instanceof MapGroup) {
			showVersions((MapGroup) node.map);
		} else if (item == menuItems.offlineMapsItem || item == menuItems.netMapsItem) {
			clear(node.map, item == menuItems.offlineMapsItem ? CacheAction.Delete : CacheAction.ClearCache);
		}
	}

	/** Deletes the map's files or clears its cache (CacheTask), then lists the maps again. */
	private void clear(BaseMap map, CacheAction action) {
		new CacheTask(new MapSource(map), action, this) {
			@Override
			protected void notifyDone(boolean success) {
				final BaseMap[] maps = MapGroup.getMaps(5);
				schedule(0, new Runnable() {
					@Override
					public void run() {
						setMaps(maps);
					}
				});
			}
		}.fetchSources();
	}

	/** Opens the map as its type where it shows its own middle, and goes back to the map. */
	private void open(BaseMap map) {
		AppContext.getInstance().openMap(map.asDescriptor(), new MapSnapshot(), map.getType());
		hide();
		Gui gui = AppContext.getInstance().getGui();
		if (gui != null) {
			gui.back();
		}
		if (onMapSelected != null) {
			onMapSelected.apply(map);
		}
	}

	/**
	 * The version form of the map; a version chosen there is read in, the map shown switches to it
	 * when it is a version of that map, and the list shows it.
	 */
	private void showVersions(MapGroup group) {
		new VersionPickerForm(group, new TaskCallback() {
			@Override
			public void onTaskDone(NamedTask task, Throwable error) {
				reloadLayers();
				show();
			}
		}) {
			@Override
			protected void applyVersion(MapGroup chosen) throws Exception {
				final MapSession shown = AppContext.getInstance().getMapLayer();
				for (final BaseMap map : MapGroup.getMaps(5)) {
					if (shown.getMapSource() != null && map.getNickName(false).equals(chosen.getNickName(false))
							&& map.getNickName(false).equals(shown.getMapSource().getNickName(false))) {
						schedule(0, () -> AppContext.getInstance().openMap(map, shown.captureViewState(), shown.getMapType()));
					}
				}
			}
		}.show();
	}
}
