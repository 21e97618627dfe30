/*
 * Shows the highest heart rate stored in the selected track's points. It is computed by onEvent
 * while total still equals -3000000, and onUpdate does nothing.
 */
package app.statistic;

import app.boundary.Location2;
import platform.base.gps.Packet;
import platform.base.track.Track;
import platform.base.track.TrackPoint;
import shared.onyx.lang.StringTable;
import fendelor.apps.common.AppContext;

/**
 * Statistic-Proxy um den Puls/Heartrate vom Herzschlag(sensor) anzuzeigen.
 *
 */
public class MaxHeartRateSummary extends AbstractHeartRateStatistic  {


    public MaxHeartRateSummary(int myPosition) {
        super(myPosition, StringTable.maxPulseLabel, StringTable.maxPulseHelp, "statistic_heartrate_max.svg", 4);
    }

    @Override
    public void onEvent(Location2 p, int type) {
        if (total == -3000000) {

            Track t = AppContext.getInstance().getTrack().getSelectedTrack();

            if (null != t) {

                // Starting at 0 means a track without positive readings gives 0, which isDisplayed
                // hides. The value is then not recomputed, because total no longer equals
                // -3000000. Without a selected track, total keeps -3000000 and the next event
                // tries again.
                int max = 0;
                for (TrackPoint tp : t.getPoints())
                    max = Math.max(tp.getHeartRate(),max);

                total = max;
            }
        }

        fireIfChanged();

    }

    /** {@inheritDoc} Totaler Wert muss gefüllt sein.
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
        return 15;
    }
}
