package app.stats;

import app.restaurant.core.ItemList;
import app.ui.DisplayController;
import app.ui.ListScreen;
import app.ui3.AppMain;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ListItem;

/**
 * The live statistics as a list: a row a value shown ("title: value"), read again each time the
 * statistics change.
 */
public class StatisticsList extends ListScreen implements ChangeListener {
	private ItemList<StatisticValue> shown = new ItemList<>();

	public StatisticsList() {
		// Registers and then fills the list at once, without waiting for a change.
		super(StringTable.statisticsLabel, 0x13);
		StatisticsManagerImpl.getInstance().addListener(this);
		onChanged(1);
	}

	/** Shows the statistics. */
	public static StatisticsList show() {
		StatisticsList list = new StatisticsList();
		AppMain.getDisplay().setCurrent(list);
		return list;
	}

	/** The text of the value's row. */
	public static String row(StatisticValue value) {
		// A key "Speed" with the average " 12.3 km/h" gives "Speed: 12.3 km/h".
		return value.getKey() + ": " + value.getAverageString().trim();
	}

	@Override
	public void onChanged(int param) {
		if (DisplayController.instance == null) {
			// Listeners can still be called after the display controller is gone.
			return; // the program has closed
		}
		// The list is read and changed only on the UI thread.
		DisplayController.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ItemList<StatisticValue> all = StatisticsManagerImpl.getInstance().getStatistics(1);
				ItemList<StatisticValue> now = new ItemList<>();
				// No statistics gives an empty list.
				for (StatisticValue value : all != null ? all : new ItemList<StatisticValue>()) {
					if (value.isDisplayed()) {
						now.add(value);
					}
				}
				// A rebuild happens only when the values shown change; otherwise the rows are
				// relabelled in place and keep their positions.
				if (!now.equals(shown)) {
					clear();
					for (StatisticValue value : now) {
						addItemToAdapter(new ListItem(row(value), value.getStore()));
					}
					shown = now;
				} else {
					for (int i = 0; i < now.size(); i++) {
						setItemLabel(i, row(now.elementAt(i)), now.elementAt(i).getStore());
					}
				}
			}
		});
	}
}
