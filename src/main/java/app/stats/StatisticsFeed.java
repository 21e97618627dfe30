package app.stats;

import app.boundary.PositionEvent;
import app.boundary.PositionListener;
import app.boundary.PositionProvider;

/**
 * Hands each position to the statistics: the named values (updateStatistics) and the values
 * bound to the position (broadcastPosition).
 */
public class StatisticsFeed implements PositionListener {

	@Override
	public void onPosition(PositionProvider provider, PositionEvent event) {
		StatisticsManager statistics = StatisticsManagerImpl.getInstance();
		// Every position updates the statistics, including those with no location.
		statistics.updateStatistics(event);
		if (event.getLocation() != null) {
			// Only events that have a location are broadcast.
			statistics.broadcastPosition(event.getLocation());
		}
	}

	@Override
	public int getPriority() {
		return 1;
	}
}
