/*
 * Supplies ComputedTrackValue with a track's total length, truncated to an int. It uses the same
 * label, icon and priority 25 as the live distance value and also asks for enlargement.
 */
package app.statistic;

import platform.base.track.Track;
import shared.onyx.lang.StringTable;

/**calculation of the total distance of the track
*
*/

public class DistanceSummary extends ComputedTrackValue {

    public DistanceSummary(int myPosition) {
        super(myPosition,
                StringTable.tourLengthLabel,
                StringTable.tourLengthHelp,
                1000,
                "statistic_distance.svg",
                4);
    }

    @Override
    protected Integer computeSample(Track t) {
        return (int) t.statistics.getLength();
    }

    @Override
    public boolean getEnlargement() {
        return true;
    }

    @Override
    public int getDefaultPriority() {
        return 25;
    }


}
