package app.stats;

import app.boundary.Location2;
import app.boundary.PositionEvent;
import app.restaurant.core.ItemList;

/**
 * Holds the statistic values and keeps them updated.
 */
public interface StatisticsManager
{

  /**
   * All the listener objects are called back when an appropriate change
   * or update to the layout of the statistics has taken place.
   */
  void addListener(ChangeListener listener);

  /**
   * Sends the location to every location-bound (type 4) statistic.
   */
  void broadcastPosition(Location2 loc);

  /**
   * Returns a filtered and enablement culled list
   */
  ItemList<StatisticValue> getStatistics(int type);

  /**
   * Updates the position-derived statistics from one event.
   */
  void updateStatistics(PositionEvent evts);

  /**
   * Returns null for an index outside the list.
   */
  StatisticValue getStatistic(int index);

  /**
   * Clears the owner only if the given owner is the current one.
   */
  void stop(Object owner);

  boolean isRunning();

  void refresh();

  /**
   * Starting with a different owner resets all statistics.
   */
  void start(Object owner);

  void stopAll();

}
