/*
 * Supplies ComputedTrackValue with the average speed of a track, truncated to an int from
 * getSpeed(false). It hides itself until that value is above zero.
 */
package app.statistic;

import platform.base.track.Track;
import shared.onyx.lang.StringTable;

public class AverageSpeedSummary extends ComputedTrackValue {

    public AverageSpeedSummary(int myPosition) {
        super(myPosition, StringTable.avgSpeedKmh, StringTable.avgSpeedHelp, 10, "statistic_speed_avg.svg", 4);
    }

    @Override
    protected Integer computeSample(Track t) {
        return (int) t.statistics.getSpeed( false);
    }

    @Override
    public boolean isDisplayed() {
        return total > 0;
    }
    @Override
    public int getDefaultPriority() {
        return 17;
    }

}
