/*
 * Shows the length of the active track, read from its statistics on every packet regardless of the
 * packet's content. When no track is active, the value is switched off and total is set to
 * -3000000. fireIfChanged runs in both cases. getEnlargement returns true for this value.
 */
package app.statistic;

import app.stats.StatisticValue;
import platform.base.gps.Packet;
import platform.base.track.Track;
import shared.onyx.lang.StringTable;
import fendelor.apps.common.AppContext;

public class DistanceStatistic extends StatisticValue {

    private static String labelName = StringTable.tourLengthLabel;
    private static String labelUnit = StringTable.tourLengthHelp;
    public DistanceStatistic(int myPosition) {
        super(myPosition,
                labelName,
                labelUnit,
                1000,
                "statistic_distance.svg",
                3);
    }

    @Override
    public void onUpdate(Packet p, int type) {

        //------------------------------------------------------------------
        //-- gefahrene Strecke
        //------------------------------------------------------------------
        Track t = AppContext.getInstance().getTrack().getActiveTrack();
        if (null == t) {
            active = false;
            total = -3000000;
        } else {
            active = true;
            // The length is truncated to an int, so 1234.9 becomes 1234.
            total = (int) t.statistics.getLength();
        }

        fireIfChanged();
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
