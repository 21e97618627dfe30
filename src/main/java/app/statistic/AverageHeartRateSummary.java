/*
 * Shows the mean heart rate of the selected track, computed from its stored points rather than
 * from the live sensor. onEvent fills total only while total still equals -3000000, so once a
 * track with readings gives a result, that result stays. onUpdate does nothing, so only onEvent
 * changes the value, and isDisplayed hides it until it is above zero.
 */
package app.statistic;

import app.boundary.Location2;
import platform.base.gps.Packet;
import platform.base.track.Track;
import platform.base.track.TrackPoint;
import platform.base.util.MathUtils;
import shared.onyx.lang.StringTable;
import fendelor.apps.common.AppContext;

/**
 * Statistic-Proxy um den Puls/Heartrate vom Herzschlag(sensor) anzuzeigen.
 *
 */
public class AverageHeartRateSummary extends AbstractHeartRateStatistic  {

    public AverageHeartRateSummary(int myPosition) {
        super(myPosition, StringTable.avgPulseLabel, StringTable.avgPulseHelp, "statistic_heartrate_avg.svg", 4);
    }

    @Override
    public void onEvent(Location2 p, int type) {
        if (total == -3000000) {

            Track t = AppContext.getInstance().getTrack().getSelectedTrack();

            if (null != t) {

                int count = 0;
                int sum = 0;
                for (TrackPoint tp : t.getPoints()) {
                    // Points with a heart rate of 0 or below are left out of both sum and count,
                    // so a track with no readings leaves total unchanged.
                    if (tp.getHeartRate() > 0) {
                        count++;
                        sum += tp.getHeartRate();
                    }
                }
                if (count > 0) {
                    // The sum is divided as a double, so readings of 145 and 150 give 147.5 before
                    // MathUtils.round.
                    total = MathUtils.round(sum / (double) count);
                }
            }
        }

        fireIfChanged();

    }

    /** {@inheritDoc}
     */
    @Override
    public boolean isDisplayed() {
        return total > 0;
    }

    @Override
    public void onUpdate(Packet p, int type) {

    }

    /** {@inheritDoc}
     */
    @Override
    public int getDefaultPriority() {
        return 16;
    }
}
