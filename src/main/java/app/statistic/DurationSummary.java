/*
 * Shows the elapsed time of the selected track, formatted as h:mm:ss or mm:ss. onEvent loads it
 * from the track's duration only while elapsedMillis is still 0. onUpdate does nothing, and reset
 * clears elapsedMillis so the next onEvent reads the track again. The value is displayed only
 * while elapsedMillis is above zero.
 */
package app.statistic;

import app.stats.StatisticValue;
import app.boundary.Location2;
import platform.base.gps.Packet;
import platform.base.track.Track;
import shared.onyx.lang.StringTable;
import fendelor.apps.common.AppContext;

public class DurationSummary extends StatisticValue {

    private long elapsedMillis = 0;

    public DurationSummary(int myPosition) {
        super(myPosition, StringTable.timeHmsLabel,
                StringTable.elapsedTimeHelp,
                "statistic_hourglass.svg",
                4);
    }

    @Override
    public void onEvent(Location2 p, int type) {
        // A track whose duration is 0 leaves elapsedMillis at 0, so every later event queries the
        // selected track again.
        if (elapsedMillis == 0) {
            Track t = AppContext.getInstance().getTrack().getSelectedTrack();

            if (null != t) {
                elapsedMillis = t.statistics.getDurationSeconds() * 1000L;
                // total carries the same milliseconds cast to int.
                total = (int) elapsedMillis;
                fireIfChanged();
            }
        }
    }


    @Override
    public String getAverageString() {
        if (elapsedMillis == 0)
            return "   --:--   ";
        if (elapsedMillis < 0)
            reset();
        long minutesTmp = (elapsedMillis) / 60000;
        long hoursTmp = minutesTmp / 60;
        // For example, 7,384,000 ms gives 123 minutes, which splits into 2 hours and 3 minutes,
        // plus 4 seconds, formatted as 2:03:04.
        minutesTmp = minutesTmp - (hoursTmp * 60);

        String hoursStr = hoursTmp > 0 ? hoursTmp + ":" : "";
        String seconds = "" + ((elapsedMillis / 1000) % 60);
        // Seconds and minutes are zero-padded, so 7 becomes 07.
        if (Integer.parseInt(seconds) < 10)
            seconds = "0" + seconds;

        String minutes = "" + minutesTmp;
        if (Integer.parseInt(minutes) < 10)
            minutes = "0" + minutes;

        return hoursStr + minutes + ":" + seconds;
    }


    @Override
    public boolean isDisplayed() {
        return elapsedMillis > 0;
    }

    @Override
    public synchronized void reset() {
        elapsedMillis = 0;
    }

    @Override
    public void onUpdate(Packet p, int type) {

    }

    @Override
    public int getDefaultPriority() {
        return 24;
    }
}
