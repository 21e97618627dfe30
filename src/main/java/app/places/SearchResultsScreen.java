/*
 * Offers the search sources (text search, location search, download) as rows, and keeps the choice
 * of place database that PlaceSearchScreen searches in a separate form. setResults fills that
 * choice and reads the stored choice under "prop_lastsearch_state". Closing the form writes it,
 * and restoreState reads it again. Subclasses receive places picked by location search through
 * onPlaceChosen.
 */
package app.places;

import app.boundary.Location2;
import app.core.ImageLoader;
import lib.base.util.IconColor;
import app.restaurant.core.AppLog;
import app.ui.Model;
import app.restaurant.core.ItemList;
import app.search.ResultSet;
import app.tours.search.TourSearch;
import shared.onyx.microedition.lcdui.DisplayMode;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.ListScreen;
import app.ui.SelectionItem;
import app.ui.WidgetView;
import app.ui3.AppMain;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ListItem;
import shared.onyx.microedition.lcdui.Preferences;
import fendelor.apps.common.AppContext;

public abstract class SearchResultsScreen extends ListScreen implements ItemListener
{
	private ItemList<ResultSet> results = null;
	private int downloadIndex = -1;
	private int textSearchIndex = -1;
	private int locationSearchIndex = -1;
	/**
	 * Choice index of the set named "eu.db", used by getSelectedResult for choice 0 outside demo
	 * mode; stays -1 until such a set is added.
	 */
	private int euDbIndex = -1;

	private SelectionItem resultList = null;
	private Model form;

	public SearchResultsScreen()
	{
		super(StringTable.SEARCH_SOURCES, DisplayMode.DEFAULT.viewMode);

		textSearchIndex = addItemToAdapter(new ListItem(StringTable.TEXT_SEARCH, ImageLoader.getIcon(ImageLoader.theme.menuIcons, IconColor.DEFAULT, "tsearch.svg"), StringTable.TEXT_SEARCH_INFO, -1, false, true));
		locationSearchIndex = addItemToAdapter(new ListItem(StringTable.LOCATION_SEARCH, ImageLoader.getIcon(ImageLoader.theme.menuIcons, IconColor.DEFAULT, "lsearch.svg"), StringTable.LOCATION_SEARCH_INFO, -1, false, true));
		downloadIndex = addItemToAdapter(new ListItem(StringTable.DOWNLOAD, ImageLoader.getIcon(ImageLoader.theme.menuIcons, IconColor.DEFAULT, "download.svg"), StringTable.DOWNLOAD_INFO, -1, false, true));

		addMenuItem(WidgetView.DEFAULT_CONFIG);

		resultList = new SelectionItem(StringTable.SEARCH_DATABASE, 1);

		form = new Model(StringTable.PLACE_SEARCH);
		form.addCommand(WidgetView.DEFAULT_CONFIG);
		form.setItemListener(new ItemListener()
		{
			@Override
			public void onItemAction(Item item, WidgetView widget)
			{
				if (item == WidgetView.DEFAULT_CONFIG)
				{
					form.hide();
					// Writing and reading both pass the array from saveState under this one key.
					Preferences.writeState("prop_lastsearch_state", saveState());
				}
			}
		});
		form.append(resultList);

		setListener(this);
	}

	private Object[] saveState()
	{
		return new Object[]{resultList};
	}

	@Override
	public void onItemAction(Item item, WidgetView widget)
	{
		try
		{
			if (item == WidgetView.DEFAULT_CONFIG)
			{
				openContextHelper();
			}
			else if (item == ListScreen.SELECT_ITEM)
			{
				// Rows are matched by the indices stored when the constructor added them, not by
				// fixed positions.
				int idx = getSelectedIndex();

				if (idx == downloadIndex)
				{
					AppMain.getDisplay().show(form);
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
							// A null label makes PlaceSearchScreen's handler name the place by its
							// formatted coordinates.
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
		int idx = resultList.getSelectedIndex();

		// Outside demo mode, the first choice is redirected to the "eu.db" set, whatever its
		// position. Other choices index results directly, which matches because setResults adds
		// choices and sets in the same order.
		if (!AppContext.isDemo() && idx == 0)
			return results.elementAt(euDbIndex);
		else
			return results.elementAt(idx);
	}

	public void setResults(ItemList<ResultSet> results)
	{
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

		// Comes after the default selection of choice 0, so whatever readState applies to
		// resultList is not overwritten by that default.
		Preferences.readState("prop_lastsearch_state", saveState());
	}

	/** Gives the database choice its kept state again; null: the state kept under the choice's key. */
	public void restoreState(Object[] state)
	{
		Preferences.readState("prop_lastsearch_state", state != null ? state : saveState());
	}
}
