/*
 * Supplies ComputedTrackValue with a track's minimum altitude, truncated to an int. It uses the
 * same label and icon as the live minimum altitude value.
 */
package app.statistic;

import platform.base.track.Track;
import shared.onyx.lang.StringTable;

public class MinAltitudeSummary extends ComputedTrackValue {

    public MinAltitudeSummary(int myPosition) {
        super(myPosition, StringTable.minHeightLabel, StringTable.minHeightReached, 1, "statistic_hoehe_min.svg", 4);
    }

    @Override
    protected Integer computeSample(Track t) {
        return (int) t.getMinAltitude();
    }

    @Override
    public int getDefaultPriority() {
        return 19;
    }


}
