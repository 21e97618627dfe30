/*
 * Supplies ComputedTrackValue with a track's maximum speed from getSpeed(true), truncated to an
 * int. It hides itself until that value is above zero.
 */
package app.statistic;

import platform.base.track.Track;
import shared.onyx.lang.StringTable;

public class MaxSpeedSummary extends ComputedTrackValue {


    public MaxSpeedSummary(int myPosition) {
        super(myPosition, StringTable.maxSpeedKmh, StringTable.maxSpeedDescription, 10, "statistic_speed_max.svg", 4);
    }

    @Override
    protected Integer computeSample(Track t) {
        return (int) t.statistics.getSpeed( true);
    }

    @Override
    public boolean isDisplayed() {
        return total > 0;
    }
    @Override
    public int getDefaultPriority() {
        return 16;
    }

}
