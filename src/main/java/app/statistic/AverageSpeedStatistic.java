/*
 * Shows the average speed of the active track, read from the track's statistics on each packet.
 * The constructor stores its slot in the static currentPosition. It logs an error when that slot
 * is below SmoothedSpeedValue.key. While total equals -3000000, the average getters return 0 or a
 * dashed placeholder instead of computing from it.
 */
package app.statistic;

import app.stats.StatisticValue;
import app.stats.StatisticsManagerImpl;
import platform.base.gps.Packet;
import platform.base.track.Track;
import app.restaurant.core.AppLog;
import shared.onyx.lang.StringTable;
import fendelor.apps.common.AppContext;

public class AverageSpeedStatistic extends StatisticValue {
    public static int currentPosition = -3000000;
    private static String labelName = StringTable.avgSpeedKmh;
    private static String labelUnit = StringTable.avgSpeedHelp;
    private int columnIndex = -3000000;

    public AverageSpeedStatistic(int myPosition) {
        super(myPosition, labelName, labelUnit, 10, "statistic_speed_avg.svg", 3);
        currentPosition = myPosition;
        StatisticsManagerImpl.getInstance();
        this.columnIndex = SmoothedSpeedValue.key;
        // The position check only logs; construction continues either way.
        if (currentPosition < this.columnIndex) {
            AppLog.error("EEROR: StatisticValue has a dependence to another value but has a false position in the vector! : " + labelName);
        }
    }

    @Override
    public void onUpdate(Packet p, int type) {
        StatisticsManagerImpl.getInstance();
        Track t = AppContext.getInstance().getTrack().getActiveTrack();

        if (null != t) {
            // getSpeed(false) is truncated to an int, and getAverageString later divides by 10, so
            // 123 is shown as 12.3.
            total = (int) (t.statistics.getSpeed(false) );
        }

        fireIfChanged();
    }


    @Override
    public float getAverage() {
        return total != -3000000 ? super.getAverage() : 0;
    }

    @Override
    public String getAverageString() {
        // A total of zero or below that is not -3000000 shows "0.0".
        return total == -3000000 ? "   --:--   " : total > 0 ? String.valueOf(total / 10.0f) : "0.0";
    }

    @Override
    public int getIntAverage() {
        return total == -3000000 ? 0 : super.getIntAverage();
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public int getDefaultPriority() {
        return 16;
    }


}
