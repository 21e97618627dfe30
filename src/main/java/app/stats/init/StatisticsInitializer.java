package app.stats.init;

import app.stats.StatisticsManagerImpl;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.EventListener;
import fendelor.apps.common.EventType;

/**
 * Joins the statistics to the program's tracks: a track opened, recorded or changed makes the
 * statistics of the tracks (type 4) read again.
 */
public class StatisticsInitializer implements EventListener {
	private static final StatisticsInitializer instance = new StatisticsInitializer();

	public static StatisticsInitializer getInstance() {
		return instance;
	}

	public void initialize() {
		AppContext app = AppContext.getInstance();
		// Without an app context, no events reach the statistics.
		if (app != null) {
			app.getEventBus().addListener(this);
		}
	}

	@Override
	public void onEvent(EventType type, Object data) {
		// All other events are ignored.
		if (type == TRACK_SELECTED || type == TRACK_UPDATED || type == TRACKS_CLEARED) {
			StatisticsManagerImpl.getInstance().refresh();
		}
	}
}
