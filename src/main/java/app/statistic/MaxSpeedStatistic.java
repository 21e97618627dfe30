/*
 * Tracks the highest speed seen. On each packet, while the statistic at SmoothedSpeedValue.key is
 * active, it reads that statistic's average from the statistics manager. The constructor logs an
 * error when its own slot is below that key. maxSeen holds the peak as a float, and total holds it
 * in tenths.
 */
package app.statistic;

import app.stats.StatisticValue;
import app.stats.StatisticsManager;
import app.stats.StatisticsManagerImpl;
import platform.base.gps.Packet;
import app.restaurant.core.AppLog;
import shared.onyx.lang.StringTable;

public class MaxSpeedStatistic extends StatisticValue {
    public static int currentPosition = -3000000;
    private static String labelName = StringTable.maxSpeedKmh;
    private static String labelUnit = StringTable.maxSpeedDescription;
    private float lastSpeed = -3000000;
    private float maxSeen = -3000000;
    private int columnIndex = -3000000;
    private StatisticsManager speedSeries = null;

    public MaxSpeedStatistic(int myPosition) {
        super(myPosition, labelName, labelUnit, 10, "statistic_speed_max.svg", 3);
        currentPosition = myPosition;
        speedSeries = StatisticsManagerImpl.getInstance();
        this.columnIndex = SmoothedSpeedValue.key;


        if (currentPosition < this.columnIndex) {
            AppLog.error("EEROR: StatisticValue has a dependence to another value but has a false position in the vector! : " + labelName);
        }
    }

    @Override
    public void onUpdate(Packet p, int type) {

        if (speedSeries.getStatistic(columnIndex).isActive()) {
            float avgSpeed = speedSeries.getStatistic(columnIndex).getAverage();
            lastSpeed = avgSpeed;
            // Ties also replace the peak, and a maxSeen of -3000000 accepts the first reading. A
            // reading of 12.34 stores total 123.
            if (maxSeen <= avgSpeed || maxSeen == -3000000) {
                maxSeen = avgSpeed;
                total = (int) (avgSpeed * 10.0f);
            }
        }

        fireIfChanged();
    }

    @Override
    public void reset() {
        super.reset();
        // Both fields return to -3000000, so the next active reading becomes the new peak.
        maxSeen = -3000000;
        lastSpeed = -3000000;
    }

    @Override
    public int getDefaultPriority() {
        return 15;
    }


}
