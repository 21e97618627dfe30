package app.statistic;

import platform.base.gps.Packet;
import shared.onyx.lang.StringTable;

/**
 * Statistic-Proxy um den Puls/Heartrate vom Herzschlag(sensor) anzuzeigen.
 *
 */
public class AverageHeartRateStatistic extends AbstractHeartRateStatistic  {

    /**
     * count and sum are long so long recordings do not overflow the running mean.
     */
    private long count;
    private long sum;
    /**
     * Instanziiere einen neuen Statistic-Proxy
     */
    public AverageHeartRateStatistic(int myPosition) {
        super(myPosition, StringTable.avgPulseLabel, StringTable.avgPulseHelp, "statistic_heartrate_avg.svg", 3);
    }

    /** {@inheritDoc} Wir aktualisieren dann um alle Observer über neu Werte zu informieren.
     */
    @Override
    public void onUpdate(Packet p, int type) {
        int hr = readHeartRate();
        // Zero readings are skipped so they do not lower the average.
        if (hr > 0) {
            count++;
            sum += hr;
            if (count > 0) {
                // Integer division: 145 and 150 average to 147.
                total = (int) (sum/count);
            }

            fireIfChanged();
        }
    }

    /** {@inheritDoc}
     */
    @Override
    public void reset() {
        super.reset();
        // Clearing both starts a new average after a reset.
        sum = count =  0;
    }


    /** {@inheritDoc}
     */
    @Override
    public int getDefaultPriority() {
        return 15;
    }
}
