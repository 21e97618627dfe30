package app.map2;

import java.util.Collections;
import java.util.Locale;

import android.os.Handler;
import android.os.Looper;
import android.text.InputType;

import app.actions.ToggleAction;
import app.actions.ToggleMode;
import app.core.Settings;
import app.menu.MenuRegistry;
import app.restaurant.core.ItemList;
import app.restaurant.core.NamedTask;
import app.restaurant.core.TaskCallback;
import app.restaurant.core.Tristate;
import app.ui.Component;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.LabeledInput;
import app.ui.ListScreen;
import app.ui.SelectionItem;
import app.ui.WidgetView;
import app.ui3.Dialogs;
import core.lib.util.Callback;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.Gui;
import fendelor.apps.common.UiEvent;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapGroup;
import fendelor.map.tree.MapNode;
import lib.core.action.Action;
import lib.core.action.ActionContext;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ListItem;
import shared.onyx.microedition.lcdui.MenuItem;
import shared.onyx.microedition.lcdui.Panel;
import shared.onyx.microedition.lcdui.ViewMode;

/**
 * The map list of the navigator ("Karten"): the maps, each an entry of the map tree with its
 * commands (MapMenuItems). Choosing a map opens it as its type and goes back to the map; the
 * commands "Information" and "Verwendete Version" show the map's description and the version form,
 * "Karte löschen" and "Cache löschen" delete the map's files or clear its cache.
 * The display modes of MapCommands change the list: option 1 is the rows' style (0 normal,
 * 2 compact: the labels only), option 1000 the view (0 default, 1 detail: the full descriptions,
 * 2 fullscreen: the clock on top); layout 0 keeps the map list's order, 1 sorts by name. The
 * list's Menu offers them; when the list closes, it goes back to the default view and the clock stops.
 * A map's options also set its pre-scaling, give it to a quick command ("Karte schnell öffnen 1"
 * to "3") and put it in a group (a row of its own with its maps under it); quick commands and
 * groups are kept in the settings.
 */
public class MapListPanel extends Panel implements ItemListener {
	/**
	 * The slots "map.quick.1" to "map.quick.3" hold a map id as text.
	 */
	private static final String QUICK_KEY = "map.quick.";
	/**
	 * Followed by the map id, this holds the group name; "" means no group.
	 */
	private static final String GROUP_KEY = "map.group.";
	private final ListScreen screen = new ListScreen(StringTable.mapsLabel, ViewMode.DEFAULT);
	private final MapMenuItems menuItems = new MapMenuItems();
	private final ItemList<MapNode> nodes = new ItemList<>();
	/** The node of each row (null for the clock's row). */
	private final ItemList<MapNode> rows = new ItemList<>();
	private Callback<BaseMap> onMapSelected;
	private int rowStyle;
	private int viewMode;
	private int layout;
	private String clock;
	private BaseMap[] maps;
	private final MapCommands commands = new MapCommands(this);
	private final MenuItem[] views = commands.getActions();
	/**
	 * viewItems[i] stands for views[i]; onItemAction matches them by identity.
	 */
	private final Item[] viewItems = new Item[views.length];

	public MapListPanel(BaseMap[] maps) {
		screen.setListener(this);
		for (int i = 0; i < views.length; i++) {
			viewItems[i] = new Item(views[i].label, 1, i);
		}
		offerViews();
		setMaps(maps);
	}

	/** The list's Menu offers the views that may be chosen now. */
	private void offerViews() {
		for (int i = 0; i < views.length; i++) {
			// Removed first, so an item is never listed twice and a view that became disabled
			// drops out.
			screen.removeItem(viewItems[i]);
			if (((Action) views[i]).isEnabled()) {
				screen.addMenuItem(viewItems[i]);
			}
		}
	}

	/** Lists the maps, those of a group under the group's row. */
	private void setMaps(BaseMap[] maps) {
		this.maps = maps;
		nodes.clear();
		for (BaseMap map : maps) {
			String group = Settings.getInstance().getString(GROUP_KEY + map.mapId);
			MapNode folder = null;
			// Group rows have a null map and are found by label, compared case-sensitively.
			for (MapNode node : nodes) {
				if (node.map == null && node.getLabel().equals(group)) {
					folder = node;
				}
			}
			// A null or empty group leaves the map at the top level. A group's row takes the place
			// of its first map.
			if (group != null && group.length() > 0 && folder == null) {
				nodes.add(folder = new MapNode(group));
			}
			(folder != null ? folder.children : nodes).add(new MapNode(map));
		}
		fill();
	}

	private void fill() {
		screen.clear();
		rows.clear();
		// The clock row appears only in fullscreen and only after the first time event. The null
		// in rows keeps rows' indices equal to the screen's.
		if (viewMode == 2 && clock != null) {
			rows.add(null);
			screen.addItemToAdapter(new ListItem(clock, null));
		}
		ItemList<MapNode> order = new ItemList<>();
		// Sorting a copy leaves nodes in map-list order, so layout 0 can return to it. Only
		// top-level rows are sorted; group members keep their order.
		order.addAll(nodes);
		if (layout == 1) {
			Collections.sort(order, (a, b) -> a.getLabel().compareToIgnoreCase(b.getLabel()));
		}
		for (MapNode node : order) {
			addRow(node);
			for (MapNode child : node.children) {
				addRow(child);
			}
		}
	}

	private void addRow(MapNode node) {
		MenuItem entry = menuItems.createItem(node);
		if (entry == null) {
			// No entry means no row at all, which keeps rows aligned with the screen.
			return;
		}
		if (rowStyle == 2) {
			// Compact rows show the label only and carry no action.
			entry.text = null;
			entry.action = null;
		} else if (viewMode == 1 && node.map != null) {
			entry.text = node.map.describe(true);
		}
		rows.add(node);
		screen.addItemToAdapter(entry);
	}

	/** Told of the map chosen, after it was opened. */
	public void setOnMapSelected(Callback<BaseMap> callback) {
		onMapSelected = callback;
	}

	/** Runs the work on the list's thread (the UI thread) after delay ms. */
	public void schedule(int delay, Runnable work) {
		// Even a delay of 0 runs after the current event has been handled.
		new Handler(Looper.getMainLooper()).postDelayed(work, delay);
	}

	/** Reads the maps again (their versions and overlays may have changed) and lists them. */
	public void reloadLayers() {
		setMaps(MapGroup.getMaps(5));
	}

	public void setDisplayOption(int option, int value) {
		// Any other option is ignored, but the list is still refilled.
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
		// The list is refilled only while the clock is visible; otherwise the time is just kept
		// for later.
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
		// View items are checked first because they are menu entries, not rows.
		for (int i = 0; i < views.length; i++) {
			if (item == viewItems[i]) {
				((Action) views[i]).execute(new ActionContext(this), views[i]);
				offerViews();
				return;
			}
		}
		int index = screen.getSelectedIndex();
		// An index outside rows gives no node; the clock row also gives null.
		MapNode node = index >= 0 && index < rows.size() ? rows.elementAt(index) : null;
		// On a group row this moves all its maps back to the top level, and the group row then
		// disappears. On a map row it has no children, so nothing changes.
		if (node != null && item == menuItems.settingsItem) {
			for (MapNode child : node.children) {
				setGroup(child.map, "");
			}
			setMaps(maps);
		}
		// Group rows and the clock row go no further; the map commands below need a map.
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
		} else if (item == menuItems.mapLayerItem && node.map instanceof MapGroup) {
			choosePrescaling((MapGroup) node.map);
		} else if (item == menuItems.apemapItem) {
			chooseQuickCommand(node.map);
		} else if (item == menuItems.routeItem) {
			askGroup(node.map);
		} else if (item == menuItems.trackItem) {
			setGroup(node.map, "");
			setMaps(maps);
		}
	}

	/** The pre-scaling steps 1x, 2x and 4x, the map's own marked; a map shown opens again with the one chosen. */
	private void choosePrescaling(final MapGroup map) {
		final SelectionItem steps = new SelectionItem(map.getDisplayName(), 1);
		// The labels are "1x", "2x" and "4x" for indices 0 to 2; the index is what setBigScale
		// stores.
		for (int step = 0; step <= 2; step++) {
			steps.append((1 << step) + "x", null);
		}
		steps.setSelected(map.getBigScale(), true);
		ask(StringTable.mapPrescaling, steps, new Item[] { Dialogs.okItem }, () -> {
			if (steps.getSelectedIndex() >= 0) {
				map.setBigScale(steps.getSelectedIndex());
				MapSession shown = AppContext.getInstance().getMapLayer();
				// The map is reopened only when it is the one shown, keeping the view state and
				// map type.
				if (map.equals(shown.getMapSource())) {
					AppContext.getInstance().openMap(map, shown.captureViewState(), shown.getMapType());
				}
			}
		});
	}

	/** Which of the quick commands opens the map. */
	private void chooseQuickCommand(final BaseMap map) {
		final SelectionItem slots = new SelectionItem(map.getDisplayName(), 1,
				new String[] { StringTable.quickOpenMap1, StringTable.quickOpenMap2, StringTable.quickOpenMap3 }, null);
		ask(StringTable.mapQuickCommand, slots, new Item[] { Dialogs.okItem }, () -> {
			if (slots.getSelectedIndex() >= 0) {
				// Slot index 0 to 2 is stored under map.quick.1 to map.quick.3, replacing any map
				// there.
				Settings.getInstance().putString(QUICK_KEY + (slots.getSelectedIndex() + 1), String.valueOf(map.mapId));
			}
		});
	}

	/** The group that takes the map: a new name or one that exists. */
	private void askGroup(final BaseMap map) {
		final LabeledInput name = new LabeledInput(StringTable.mapGroupLabel, "", 0, InputType.TYPE_CLASS_TEXT);
		ask(StringTable.addToGroupLabel, name, new Item[] { Dialogs.okItem, Dialogs.CLOSE }, () -> {
			// A blank name changes nothing; the name is stored trimmed.
			if (name.getText().trim().length() > 0) {
				setGroup(map, name.getText().trim());
				setMaps(maps);
			}
		});
	}

	/**
	 * A form of the field with the buttons; OK runs the work. The list shows again once the form's
	 * close is through (the form is taken away before its listener hears the button).
	 */
	private void ask(String title, Component field, Item[] buttons, final Runnable onOk) {
		Dialogs.showForm(title, new Component[] { field }, null, new ItemListener() {
			@Override
			public void onItemAction(Item item, WidgetView view) {
				if (item == Dialogs.okItem) {
					onOk.run();
				}
				// Runs after every button, including CLOSE, so the list always comes back.
				schedule(0, MapListPanel.this::show);
			}
		}, null, buttons);
	}

	/** The group the map is listed under ("": none), kept in the settings. */
	private static void setGroup(BaseMap map, String group) {
		Settings.getInstance().putString(GROUP_KEY + map.mapId, group);
	}

	/** The quick commands "Karte schnell öffnen 1" to "3": each opens the map given to it, else says how to give one. */
	public static void registerQuickCommands(MenuRegistry registry) {
		String[] labels = { StringTable.quickOpenMap1, StringTable.quickOpenMap2, StringTable.quickOpenMap3 };
		for (int i = 0; i < labels.length; i++) {
			final String key = QUICK_KEY + (i + 1);
			registry.register(new ToggleAction(labels[i], ToggleMode.TOGGLE) {
				@Override
				public Object execute(ActionContext context, UiEvent event) {
					String given = Settings.getInstance().getString(key);
					for (BaseMap map : MapGroup.getMaps(5)) {
						// Ids are compared as text. An empty slot (null) matches no map and leads
						// to the info message.
						if (String.valueOf(map.mapId).equals(given)) {
							return AppContext.getInstance().openMap(map.asDescriptor(), new MapSnapshot(), map.getType());
						}
					}
					Dialogs.showInfo(getLabel(), StringTable.quickOpenNoMap);
					return null;
				}

				@Override
				public Tristate getState() {
					// The state is on whenever an id is stored, even if that map is no longer
					// installed.
					return Tristate.of(Settings.getInstance().getString(key) != null);
				}
			});
		}
	}

	/** The list closes: it goes back to the default view and the clock stops. */
	@Override
	public void hide() {
		// The display is reset before the commands are disposed. offerViews then reflects the
		// default view in the Menu.
		commands.resetDisplay();
		commands.dispose();
		offerViews();
		super.hide();
	}

	/** Deletes the map's files or clears its cache (CacheTask), then lists the maps again. */
	private void clear(BaseMap map, CacheAction action) {
		new CacheTask(new MapSource(map), action, this) {
			@Override
			protected void notifyDone(boolean success) {
				// The maps are read when the task reports, whether it succeeded or not. The list
				// is refilled on the UI thread.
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
		// The list is hidden before going back. The callback hears the map only after both steps.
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
				// The maps are reloaded and the list shown whether or not the task failed.
				reloadLayers();
				show();
			}
		}) {
			@Override
			protected void applyVersion(MapGroup chosen) throws Exception {
				final MapSession shown = AppContext.getInstance().getMapLayer();
				for (final BaseMap map : MapGroup.getMaps(5)) {
					// Maps are matched by nickname. Nothing switches when no map is shown or the
					// chosen version belongs to another map.
					if (shown.getMapSource() != null && map.getNickName(false).equals(chosen.getNickName(false))
							&& map.getNickName(false).equals(shown.getMapSource().getNickName(false))) {
						// Posted to the UI thread; the view state and type are captured when the
						// switch runs.
						schedule(0, () -> AppContext.getInstance().openMap(map, shown.captureViewState(), shown.getMapType()));
					}
				}
			}
		}.show();
	}
}
