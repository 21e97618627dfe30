/*
 * Shows the compass heading in degrees, stored in total as tenths and read from CompassHeading on
 * every packet. The constructor logs an error when its slot is below PaceValue.key.
 */
package app.statistic;

import app.places.CompassHeading;
import app.stats.StatisticValue;
import platform.base.gps.Packet;
import app.restaurant.core.AppLog;
import shared.onyx.lang.StringTable;

public class HeadingStatistic extends StatisticValue {
    public static int currentPosition = -3000000;
    private static String labelName = StringTable.courseAngleLabel;
    private static String labelUnit = StringTable.courseAngleHelp;

    public HeadingStatistic(int myPosition) {
        super(myPosition, labelName, labelUnit, 10, "statistic_speed.svg", 3);
        currentPosition = myPosition;
        if (myPosition < PaceValue.key)
            AppLog.error("EEROR: StatisticValue has a dependence to another value but has a false position in the vector! : " + labelName);
    }

    @Override
    public void onUpdate(Packet p, int type) {
        total = CompassHeading.getHeading()*10;

        fireIfChanged();

    }


    @Override
    public String getAverageString() {
        int avg = total / 10;
        // Negative headings show the dashed placeholder. Values of 360 or more are wrapped once,
        // so total 3655 gives 365 and shows 5°.
        return avg > -1 ? (avg >= 360 ? (avg - 360) : avg) + "\u00b0" : "   --:--   ";
    }

    @Override
    public int getDefaultPriority() {
        return 20;
    }
}
