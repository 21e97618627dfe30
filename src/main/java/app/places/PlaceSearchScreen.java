/*
 * Lets the user find a place. Entered text is first tried as a coordinate; otherwise it is
 * searched after a pause in the database chosen on the SearchResultsScreen, and the hits are
 * listed sixteen per page with "previous" and "next" rows. Picking a hit posts a LocationEvent and
 * shows it on a map that subclasses supply through getMap and showOnMap. The results vector holds
 * the current page's hits in row order, shifted by offset, which is 1 when a "previous" row sits
 * at the top. A shown ticker blocks all item actions, and the searching flag blocks all but back.
 */
package app.places;

import app.account.DeviceInfo;
import app.boundary.Location2;
import app.boundary.LocationParser;
import app.core.ImageLoader;
import lib.base.util.IconColor;
import app.favorites.FavoriteAction;
import app.events.LocationEvent;
import core.shared.poi.Poi;
import app.poi.PoiAction;
import app.restaurant.core.AppLog;
import app.restaurant.core.Dispatcher;
import lib.common.util.IconSet;
import app.restaurant.core.ItemList;
import app.restaurant.core.Task;
import app.restaurant.core.TaskRunner;
import gui.map.CoordinateFormat;
import app.search.LocationResult;
import app.search.ResultCursor;
import app.search.ResultItem;
import app.search.ResultSet;
import app.tracks.TrackManagementDialog;
import app.ui.DisplayController;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.ListScreen;
import app.ui.Ticker;
import app.ui.WidgetView;
import app.ui3.AppMain;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.DisplayMode;
import shared.onyx.microedition.lcdui.ListItem;
import shared.onyx.microedition.lcdui.Screen;
import fendelor.apps.common.AppContext;
import app.map2.MapLoadListener;
import fendelor.map.descriptor.BaseMap;
import fendelor.map.descriptor.MapGroup;

import java.util.Vector;

public abstract class PlaceSearchScreen extends ListScreen implements ItemListener
{
	public static final Item selectCommand = new Item(StringTable.SELECT, 8, 2);
	/**
	 * Set by the no-argument constructor and cleared by clearInstance. Without it, getInstance and
	 * getActiveList return null and deliverSearchResults does nothing.
	 */
	private static PlaceSearchScreen instance = null;

	private static final Item nextCommand = new Item(StringTable.NEXT, 1, 1);
	private static final Item previousCommand = new Item(StringTable.PREVIOUS, 1, 1);
	private static final Item backCommand = WidgetView.DEFAULT_CONFIG;

	private ResultCursor resultCursor;
	private Location2 origin;
	/**
	 * Always this screen in the code here; list operations go through this field.
	 */
	private ListScreen list = this;
	private Vector<ResultItem> results = new Vector<ResultItem>();
	private PlaceSearchScreen mainScreen = null;
	private boolean searching = false;
	/**
	 * Number of command rows above the first hit, 0 or 1; a list index minus offset is an index
	 * into results.
	 */
	private int offset = 0;
	private int flags;
	private SearchResultsScreen resultsScreen;
	private String lastQuery;
	private Task searchTask;

	public static int FLAG_SHOW_MAP = 1;
	public static int FLAG_AUTO_OPEN = 2;

	public PlaceSearchScreen()
	{
		this(0, StringTable.DEFAULT_QUERY);
		instance = this;
	}

	private void addMenuCommands(Poi poi)
	{
		poi.setActions(new PoiAction[]{new PoiAction(StringTable.ADD_FAVORITE){
			@Override
			public void run(Poi p)
			{
				new FavoriteAction(AppContext.getInstance().getPoiStore()).addFavorite(p);
			}
		}});
	}

	/**
	 * Replaces the list with the next hits from the cursor, up to 16. Example with 40 hits: the
	 * first call shows hits 1-16 plus a "next" row; the next call shows a "previous" row, hits
	 * 17-32 and "next", with offset 1.
	 */
	private void appendNextPage(boolean first)
	{
		resetResults();
		int max = 16;
		int count = 0;
		if (first == true)
		{
			if (resultCursor.hasPrevious())
			{
				list.addMenuItem(previousCommand);
				list.insert(0, previousCommand.getLabel(), null);
				offset = 1;
			}
		}

		while (resultCursor.hasNext())
		{
			ResultItem result = resultCursor.next();
			list.addItemToAdapter(createResultItem(result));
			results.addElement(result);

			if (++count == max)
				break;
		}
		// After reading, hasPrevious is true once any hit was read, so a later page gets its
		// "previous" row above the hits.
		if (first == false)
		{
			if (resultCursor.hasPrevious())
			{
				list.addMenuItem(previousCommand);
				list.insert(0, previousCommand.getLabel(), null);
				if (offset == 0)
					offset = 1;
			}
		}

		if (resultCursor.hasNext())
		{
			list.addMenuItem(nextCommand);
			list.addItem(nextCommand.getLabel(), null);
		}

		// A single hit with FLAG_AUTO_OPEN is opened at once instead of being listed.
		if (results.size() == 1 && wasFlagSet(FLAG_AUTO_OPEN))
		{
			ResultItem result = results.elementAt(0);
			openResult(result.getKey(), result.getLocation());
		}
		else
		{
			int c = list.size();

			if (c > 1)
			{
				for (int i = 0; i < c; i++)
				{
					// Only when more than one row is shown does each row receive SELECT_ITEM
					// before row 0 is selected.
					list.onEventData(i, SELECT_ITEM);
				}

				list.setSelected(0, true);
			}
		}
	}

	private void showQueryItem(String query)
	{
		addItemToAdapter(new ListItem(StringTable.SEARCH_QUERY, null, quoteQuery(query), -1, false, true));
	}

	public static PlaceSearchScreen getInstance()
	{
		return instance;
	}

	public static ListScreen getActiveList()
	{
		if (instance != null)
		{
			ListScreen activeList = instance.list;
			if (activeList != null && activeList.size() > 1)
			{
				// Handing out the list also clears the searching flag, so item actions are
				// accepted again.
				instance.searching = false;
				return instance.list;
			}
		}

		return null;
	}

	private boolean wasFlagSet(int flag)
	{
		return (flags & flag) > 0;
	}

	private void openResult(String label, Location2 location)
	{
		if (getWidget() != null)
			getWidget().dismiss();

		// Unnamed places, such as those from location search, are labelled by their formatted
		// coordinates.
		if (label == null)
			label = CoordinateFormat.formatPosition(location);

		AppContext.getInstance().getEventBus().post(new LocationEvent(label, location));

		final Location2 target = location;

		// With FLAG_SHOW_MAP, showOnMap gets a null map and no map loading happens.
		if ((flags & FLAG_SHOW_MAP) != 0)
		{
			mainScreen.showOnMap(null, target);
			return;
		}

		final MapLoadListener loader = new MapLoadListener()
		{
			public void onCancel()
			{
				mainScreen.resumeSearch();
			}

			@Override
			public void onMapSelected(int cardinal, final BaseMap map)
			{
				// A null map is treated as a cancel and returns to the search screen.
				if (map != null)
				{
					mainScreen.showSearching();

					final Task task = new Task()
					{
						@Override
						public void init()
						{
							// Map groups get the target as their centre point before showOnMap.
							if (map instanceof MapGroup)
								((MapGroup) map).setCenterPointFor(target);

							mainScreen.showOnMap(map, target);
						}

						@Override
						public void complete()
						{
							list.setTicker(null);
							if (error == null)
								mainScreen.onSearchComplete();
							else
								AppLog.error("ERR:", error);
							// Cleared in every outcome, so item actions work again even after a
							// failed map display.
							searching = false;
						}
					};

					TaskRunner.execute(task);
				}
				else
					onCancel();
			}

		};

		Task task = new Task()
		{
			@Override
			public void init()
			{
				// Loading starts from the map getMap returns. On success, complete hands over to
				// the listener through onLoaded; on failure, only a log entry is written.
				loader.loadMap(target, getMap());
			}

			@Override
			public void complete()
			{
				if (error == null)
					loader.onLoaded();
				else
					AppLog.error(StringTable.MAP_LOAD_FAILED, error);
			}
		};

		TaskRunner.execute(task);
	}

	private void resetResults()
	{
		offset = 0;
		clearDisplayList();
		results.removeAllElements();
	}

	private ListItem createPoiItem(Location2 location)
	{
		IconSet theme = ImageLoader.theme.listIcons;

		String label;

		if (origin != null)
		{
			// Distance in whole kilometres, truncated: 1999 m gives "[1km]". Without an origin the
			// label is empty.
			int d = (int) (origin.distanceTo(location) / 1000.0);
			label = "[" + d + "km]";
		}
		else
			label = "";

		ListItem item = new ListItem(location.toString(), ImageLoader.getIcon(theme, IconColor.DEFAULT, "poi.svg"), label, -1, false, true);
		item.options = new Item[]{selectCommand};

		return item;
	}

	private ListItem createResultItem(ResultItem result)
	{
		IconSet theme = ImageLoader.theme.listIcons;

		String label;

		if (origin != null)
		{
			int d = (int) (origin.distanceTo(result.getLocation()) / 1000.0);
			label = "[" + d + "km]";
		}
		else
			label = "";

		ListItem item = new ListItem(result.getKey(), ImageLoader.getIcon(theme, IconColor.DEFAULT, result.getIconName()), label, -1, false, true);
		item.options = new Item[]{selectCommand};

		return item;
	}

	private void clearDisplayList()
	{
		ListScreen list = this.list;

		if (list != null)
			list.clear();
	}

	public static void clearInstance()
	{
		instance = null;
	}

	private String quoteQuery(String query)
	{
		if (query == null || query.length() == 0)
			return "";
		else
			return "\"" + query + "\"";
	}

	private boolean tryOpenPlace(String query)
	{
		Location2 location = LocationParser.parse(query);
		if (location != null)
		{
			resetResults();
			list.addItemToAdapter(createPoiItem(location));
			// The matching LocationResult keeps results aligned with the single row at offset 0,
			// so selecting or opening it works like a hit.
			results.add(new LocationResult(location));
			return true;
		}
		else
			return false;
	}

	public static void deliverSearchResults(ItemList<ResultSet> results)
	{
		// Otherwise the results reach the sources screen through AppMain.post.
		if (getInstance() != null)
			getInstance().postSearchResults(results);
	}

	private void postSearchResults(final ItemList<ResultSet> results)
	{
		AppMain.post(new Runnable()
		{
			@Override
			public void run()
			{
				resultsScreen.setResults(results);
			}
		});
	}

	private void runSearch(String query)
	{
		if (tryOpenPlace(query))
		{
			// a text search still waiting for the typing to pause is dropped, with its ticker
			searchTask = null;
			setTicker(null);
			return;
		}
		else
		{
			final String q;
			Dispatcher s = Dispatcher.MAIN;

			// Cancels whatever is pending on the main dispatcher, so an earlier scheduled search
			// never runs.
			s.cancelAll();

			if (query != null)
				q = query.trim();
			else
				q = "";

			// The length test uses the untrimmed query: "ab " passes, while only "ab" is searched.
			boolean valid = query.length() > 2;

			if (valid)
			{
				setTicker(new Ticker(StringTable.SEARCHING + "..."));

				final Task task = new Task()
				{
					String label;

					@Override
					public void init() throws Exception
					{
						ResultSet resultSet = resultsScreen.getSelectedResult();
						// The cursor is shared with paging, so later next/previous actions
						// continue from the one this search sets.
						resultCursor = resultSet.search(q);
					}

					@Override
					public void complete()
					{
						// only the most recently scheduled search may update the list
						if (searchTask != this)
							return;

						setTicker(null);

						if (error == null && resultCursor != null)
						{
							// With no hits, the list is reset to show just the quoted query.
							if (!resultCursor.hasNext())
							{
								resetResults();
								showQueryItem(q);
								AppMain.getDisplay().show(list);
							}
							else
							{
								try
								{
									appendNextPage(true);
								}
								catch (Exception e)
								{
									// A failure while building the page goes down the same logging
									// path as a search error.
									error = e;
								}
							}
						}

						if (error != null)
						{
							if (label != null && label.indexOf("net") != -1)
								AppLog.error("Netz/Verbindungsfehler:", error);
							else
							{
								AppLog.info(StringTable.SEARCH_FAILED);
								AppLog.log(StringTable.SEARCH_FAILED, error);
							}
						}
					}
				};

				// Scheduled with a delay of 1500; a later call's cancelAll drops it if it has not
				// run yet.
				searchTask = task;
				s.schedule(task, 1500);
			}
			else
				setTicker(null);
		}
	}

	public void storeResults(ItemList<ResultSet> results)
	{
		resultsScreen.setResults(results);
	}

	@Override
	public void onItemAction(Item item, WidgetView widget)
	{
		try
		{
			// A shown ticker means a search or map load is pending, and every command, including
			// back, is ignored meanwhile.
			if (getTicker() != null)
				return;


			if (item == backCommand)
			{
				// Back on this list before any query was entered returns to search. Otherwise
				// onSearchComplete, empty here, lets subclasses act.
				if (widget == list && lastQuery == null)
					resumeSearch();
				else
					onSearchComplete();

				return;
			}
			else if (searching)
				return;
			else if (item == nextCommand)
				appendNextPage(false);
			else if (item == previousCommand)
				prependPreviousPage();
			else if (item == selectCommand)
			{
				int idx = list.getSelectedIndex();

				if (idx - offset < 0)
					return; //commands gewaehlt

				Poi poi = results.elementAt(idx - offset).getPoi();
				if (poi != null)
				{
					addMenuCommands(poi);
					// The hit's POI gets an add-to-favorites action before it is handed to the
					// save dialog.
					TrackManagementDialog.showSaveTrackDialog(null, AppContext.getDefaultAction(), poi);
				}

				return;
			}
			else if (widget == list)
			{
				int idx = list.getSelectedIndex();
				String label = list.getLabel(idx);
				// For row taps, command rows are matched by label; other rows open the hit at idx
				// - offset if it exists.
				if (label.equals(nextCommand.getLabel()))
					appendNextPage(false);
				else if (label.equals(previousCommand.getLabel()))
					prependPreviousPage();
				else
				{
					if (idx - offset >= 0 && idx - offset < results.size())
						openResult(label, results.elementAt(idx - offset).getLocation());
				}

				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			AppLog.error(StringTable.COMMAND_FAILED, e);
		}
	}

	/**
	 * Reads up to 16 items backwards and inserts each at the front, so the page keeps cursor
	 * order. The cursor is left after the last item shown.
	 */
	private void prependPreviousPage()
	{
		int shown = results.size();
		resetResults();

		// Example with 40 hits and page 17-32 shown: stepping back 16 puts the cursor after hit
		// 16. Reading back gives hits 1-16 and no "previous" row, and the forward loop below
		// leaves the cursor after hit 16, with a "next" row.
		for (int i = 0; i < shown && resultCursor.hasPrevious(); i++)
			resultCursor.previous();

		int max = 16;
		int count = 0;

		while (resultCursor.hasPrevious())
		{
			ResultItem result = resultCursor.previous();
			results.insertElementAt(result, 0);

			if (++count == max)
				break;
		}

		int c = results.size();

		for (int i = 0; i < c; i++)
		{
			ResultItem result = results.elementAt(i);
			list.addItemToAdapter(createResultItem(result));
		}
		if (resultCursor.hasPrevious())
		{
			list.addMenuItem(previousCommand);
			list.insert(0, previousCommand.getLabel(), null);
			offset = 1;
		}
		for (int i = 0; i < c; i++)
			resultCursor.next();
		if (resultCursor.hasNext())
		{
			list.addMenuItem(nextCommand);
			list.addItem(nextCommand.getLabel(), null);
		}

		if (list.size() > 1)
		{
			list.setSelected(0, true);
		}

		AppMain.getDisplay().show(list);
	}

	@Override
	public void openContextHelper()
	{
		close();
		DisplayController.getInstance(null).setWidgetMode(0);

		if (getWidget() != null)
			getWidget().dismiss();
	}

	@Override
	public boolean isLocked()
	{
		// Querying the lock state also restores the stored database choice on the sources screen,
		// and this screen always reports itself locked.
		resultsScreen.restoreState(null);
		return true;
	}

	public abstract boolean showOnMap(BaseMap map, Location2 location);
	public abstract BaseMap getMap();
	public void onSearchComplete()
	{
		
	}

	@Override
	public void onTextEntered(String query)
	{
		if (query != null)
			setQuery(query);
	}

	public void setQuery(String query)
	{
		if (query != null)
		{
			// Kept so back can tell whether any query was entered.
			lastQuery = query;
			runSearch(query);
		}
	}

	public void setOrigin(Location2 location)
	{
		this.origin = location;
	}

	public void resumeSearch()
	{
		AppMain.getDisplay().show(this);
		searching = false;

		if (getWidget() != null)
			getWidget().activate();
	}

	public void showSearching()
	{
		list.setTicker(new Ticker(StringTable.PLACE_SEARCH));
		// While true, item actions other than back are ignored.
		searching = true;
		offset = 0;
	}

	public PlaceSearchScreen(int flags, String query)
	{
		// 369: screen style flags
		super(StringTable.PLACE_SEARCH, 369);
		setListener(this);
		this.setVisualMode(DisplayMode.FACTORY.create(1));
		addMenuItem(backCommand);

		this.flags = flags;
		// The anonymous listeners reach openResult, showOnMap and the search state through
		// mainScreen, which is this screen.
		mainScreen = this;

		// Placeholder query row with empty text until the first search.
		showQueryItem("");

		resultsScreen = new SearchResultsScreen()
		{
			@Override
			public void onPlaceChosen(String label, Location2 location)
			{
				mainScreen.openResult(label, location);

				// After opening, the context helper closes this screen when the device flag is
				// enabled.
				if (DeviceInfo.instance.isEnabled())
					mainScreen.openContextHelper();
			}
		};
	}

	@Override
	public String getIconKey()
	{
		return "pager_placesearch.svg";
	}

	/** Shows the search-sources screen, where the place database is chosen. */
	public void showSources()
	{
		AppMain.getDisplay().show(resultsScreen);
	}
}
