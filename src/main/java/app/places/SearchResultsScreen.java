package app.places;

import app.boundary.Location2;
import app.core.ResourceLoader;
import app.restaurant.core.AppLog;
import app.restaurant.core.IconType;
import app.restaurant.core.ItemList;
import app.search.ResultSet;
import app.tours.search.TourSearch;
import app.ui.FormScreen;
import app.ui.FormView;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.ListScreen;
import app.ui.SelectionItem;
import app.ui.WidgetView;
import app.ui3.AppMain;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ListEntry;
import shared.onyx.microedition.lcdui.Preferences;
import shared.onyx.microedition.lcdui.ScreenMode;
import fendelor.apps.common.CommonContext;

/**
 * Lists the search sources and keeps the result sets the user can pick a database from.
 */
public abstract class SearchResultsScreen extends FormScreen implements ItemListener
{
	private ItemList<ResultSet> results = null;
	private int downloadIndex = -1;
	private int textSearchIndex = -1;
	private int locationSearchIndex = -1;
	private int euDbIndex = -1;

	private SelectionItem resultList = null;
	private FormView form;

	public SearchResultsScreen()
	{
		super(StringTable.SEARCH_SOURCES, ScreenMode.DEFAULT);

		textSearchIndex = addEntry(new ListEntry(StringTable.TEXT_SEARCH, ResourceLoader.loadIcon(ResourceLoader.Theme.MENU, IconType.SVG, "tsearch.svg"), StringTable.TEXT_SEARCH_INFO, -1, false, true));
		locationSearchIndex = addEntry(new ListEntry(StringTable.LOCATION_SEARCH, ResourceLoader.loadIcon(ResourceLoader.Theme.MENU, IconType.SVG, "lsearch.svg"), StringTable.LOCATION_SEARCH_INFO, -1, false, true));
		downloadIndex = addEntry(new ListEntry(StringTable.DOWNLOAD, ResourceLoader.loadIcon(ResourceLoader.Theme.MENU, IconType.SVG, "download.svg"), StringTable.DOWNLOAD_INFO, -1, false, true));

		addCommand(AppMain.backCommand);

		resultList = new SelectionItem(StringTable.SEARCH_DATABASE, 1);

		form = new FormView(StringTable.PLACE_SEARCH, ScreenMode.DEFAULT);
		form.setDefaultCommand(AppMain.backCommand);
		form.setItemListener(new ItemListener()
		{
			@Override
			public void onItemEvent(Item item, WidgetView widget)
			{
				if (item == AppMain.backCommand)
				{
					form.refresh();
					// The chosen database is persisted under the key "prop_lastsearch_state" when
					// the form is left with back.
					Preferences.writeState("prop_lastsearch_state", saveState());
				}
			}
		});
		form.add(resultList);

		setListener(this);
	}

	private Object[] saveState()
	{
		return new Object[]{resultList};
	}

	@Override
	public void onItemEvent(Item item, WidgetView widget)
	{
		try
		{
			// The context helper is opened for every event, before the command is examined.
			openContextHelper();
			if (item == AppMain.backCommand)
			{
				openContextHelper();
			}
			else if (item == ListScreen.SELECT_ITEM)
			{
				int idx = getSelectedIndex();

				if (idx == downloadIndex)
				{
					form.open(null);
				}
				else if (idx == textSearchIndex)
				{
					TourSearch.run();
				}
				else if (idx == locationSearchIndex)
				{
					final LocationSearchScreen scr = new LocationSearchScreen(StringTable.LOCATION_SEARCH, null, 0)
					{
						@Override
						protected boolean onLocationPicked(Location2 location)
						{
							onPlaceChosen(null, location);
							return true;
						}
					};

					scr.open(null);
				}
			}
		}
		catch (Exception e)
		{
			AppLog.error("Operation fehlgeschlagen!", e);
		}
	}

	public abstract void onPlaceChosen(String query, Location2 location);

	public ResultSet getSelectedResult()
	{
		// Outside demo mode, index 0 is redirected to the "eu.db" set, wherever that set sits in
		// the list.
		int idx = resultList.getSelectedIndex();

		if (!CommonContext.isDemo() && idx == 0)
			return results.elementAt(euDbIndex);
		else
			return results.elementAt(idx);
	}

	public void setResults(ItemList<ResultSet> results)
	{
		// Result sets are copied in order, so list index and result index stay equal.
		resultList.clear();

		ItemList<ResultSet> items = new ItemList<ResultSet>();

		for (ResultSet set: results)
		{
			int idx = resultList.addItem(set.getName(), null);
			items.add(set);

			if ("eu.db".equals(set.getName()))
				euDbIndex = idx;
		}

		this.results = items;

		if (resultList.size() > 0)
			resultList.setSelected(0, true);

		// Restoring runs after the first entry is selected, so a saved state overrides that
		// default.
		Preferences.readState("prop_lastsearch_state", saveState());
	}
}
