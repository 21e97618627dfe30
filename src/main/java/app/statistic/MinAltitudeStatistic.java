/*
 * Tracks the lowest non-negative altitude seen. On each packet, while the statistic at
 * CurrentAltitudeValue.key is active, it reads that statistic's integer average. The constructor
 * logs an error when its own slot is below that key. minValue keeps the running minimum, and total
 * shows it, or 0 while no reading has been accepted.
 */
package app.statistic;

import app.stats.StatisticValue;
import app.stats.StatisticsManager;
import app.stats.StatisticsManagerImpl;
import platform.base.gps.Packet;
import app.restaurant.core.AppLog;
import shared.onyx.lang.StringTable;

public class MinAltitudeStatistic extends StatisticValue {
    public static int currentPosition = -3000000;
    private static String labelName = StringTable.minHeightLabel;
    private static String labelUnit = StringTable.minHeightReached;
    private StatisticsManager altitudeSeries = null;
    private int seriesIndex = -3000000;
    private int minValue = -3000000;
    private int lastValue = -3000000;

    public MinAltitudeStatistic(int myPosition) {
        super(myPosition, labelName, labelUnit, "statistic_hoehe_min.svg", 3);
        currentPosition = myPosition;
        seriesIndex = CurrentAltitudeValue.key;
        altitudeSeries = StatisticsManagerImpl.getInstance();

        if (currentPosition < seriesIndex)
        {
            AppLog.error("EEROR: StatisticValue has a dependence to another value but has a false position in the vector! : " + labelName);
        }
    }

    @Override
    public void onUpdate(Packet p, int type) {

        if (altitudeSeries.getStatistic(seriesIndex).isActive()) {
            int avgHeight = altitudeSeries.getStatistic(seriesIndex).getIntAverage();
            lastValue = avgHeight;
            // Negative altitudes are ignored, so readings of 120, -5 and 98 leave minValue at 98.
            if ((minValue >= avgHeight || minValue == -3000000) && avgHeight >= 0) {
                minValue = avgHeight;
            }
        }


        // total is rewritten and fireIfChanged called on every packet, even when the source
        // statistic is inactive.
        if (minValue != -3000000)
            total = minValue;
        else
            total = 0;

        fireIfChanged();
    }

    @Override
    public void reset() {
        super.reset();
        // After reset, the next accepted reading becomes the new minimum.
        minValue = -3000000;
        lastValue = -3000000;
    }

    @Override
    public int getDefaultPriority() {
        return 18;
    }

}
