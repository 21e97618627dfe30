/*
 * Shows the elevation gain per hour of moving time for the active track, recomputed on each
 * packet. total changes only when the gain is positive and the moving time is above 600 seconds.
 * Otherwise the previous value stays, but fireIfChanged is still called.
 */
package app.statistic;

import app.stats.StatisticValue;
import app.stats.StatisticsManagerImpl;
import platform.base.gps.Packet;
import platform.base.track.Track;
import shared.onyx.lang.StringTable;
import fendelor.apps.common.AppContext;

public class ElevationGainStatistic extends StatisticValue {

    private static String labelName = StringTable.heightGainPerHour;
    private static String labelUnit = StringTable.heightGainPerHourHelp;
    public ElevationGainStatistic(int myPosition) {
        super(myPosition, labelName, labelUnit, "statistic_hoehe_gain.svg", 3);
    }

    @Override
    public void onUpdate(Packet p, int type) {
        StatisticsManagerImpl.getInstance();
        Track t =  AppContext.getInstance().getTrack().getActiveTrack();
        if (null != t) {
            float gain = t.statistics.getElevationGain();
            // For example, 300 m over 1800 s of movement gives 300 / 0.5 = 600 per hour.
            long movingTimeInSeconds = t.statistics.getMovingTimeSeconds();
            // gain per hour, only after more than ten minutes of movement
            if (gain > 0 && movingTimeInSeconds > 600)
                total = (int) (gain / ((double) movingTimeInSeconds / 3600.0));
        }

        fireIfChanged();

    }

    @Override
    public int getDefaultPriority() {
        return 13;
    }


}
