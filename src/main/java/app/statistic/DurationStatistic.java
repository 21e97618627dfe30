/*
 * Shows the elapsed time of the active track as h:mm:ss or mm:ss, refreshed on each packet from
 * the track's duration in seconds. elapsedMillis keeps that time in milliseconds for formatting
 * and getAverage, while total carries the same value cast to int. onUpdate and reset are
 * synchronized on the instance.
 */
package app.statistic;

import app.stats.StatisticValue;
import platform.base.gps.Packet;
import platform.base.track.Track;
import shared.onyx.lang.StringTable;
import fendelor.apps.common.AppContext;

public class DurationStatistic extends StatisticValue {

    public static int currentPosition = -3000000;
    private long elapsedMillis = 0;

    public DurationStatistic(int myPosition) {
        super(myPosition, StringTable.timeHmsLabel,
                StringTable.elapsedTimeHelp,
                "statistic_hourglass.svg",
                3);
        currentPosition = myPosition;
    }

    @Override
    public synchronized void onUpdate(Packet p, int type) {
        Track t = AppContext.getInstance().getTrack().getActiveTrack();
        if (null != t) {
            elapsedMillis = t.statistics.getDurationSeconds() * 1000L;
            // The int cast keeps exact values only up to Integer.MAX_VALUE milliseconds, about
            // 24.8 days.
            total = (int) elapsedMillis;
            fireIfChanged();
        }
    }

    @Override
    public float getAverage() {
        return elapsedMillis;
    }

    @Override
    public String getAverageString() {
        if (elapsedMillis == 0)
            return "   --:--   ";
        if (elapsedMillis < 0)
            reset();
        long minutesTmp = (elapsedMillis) / 60000;
        long hoursTmp = minutesTmp / 60;
        // For example, 3,725,000 ms gives 62 minutes, which splits into 1 hour and 2 minutes, plus
        // 5 seconds, formatted as 1:02:05.
        minutesTmp = minutesTmp - (hoursTmp * 60);

        // The hour part appears only after a full hour, so 65,000 ms reads 01:05.
        String hoursStr = hoursTmp > 0 ? hoursTmp + ":" : "";
        String seconds = "" + ((elapsedMillis / 1000) % 60);
        if (Integer.parseInt(seconds) < 10)
            seconds = "0" + seconds;

        String minutes = "" + minutesTmp;
        if (Integer.parseInt(minutes) < 10)
            minutes = "0" + minutes;

        return hoursStr + minutes + ":" + seconds;
    }

    @Override
    public int getIntAverage() {
        return total;
    }

    @Override
    public synchronized void reset() {
        elapsedMillis = 0;
    }

    @Override
    public int getDefaultPriority() {
        return 24;
    }


}
