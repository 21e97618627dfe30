package app.statistic;

import platform.base.gps.Packet;
import shared.onyx.lang.StringTable;

/**
 * Statistic-Proxy um den Puls/Heartrate vom Herzschlag(sensor) anzuzeigen.
 *
 */
public class MaxHeartRateStatistic extends AbstractHeartRateStatistic {

    /**
     * Instanziiere einen neuen Statistic-Proxy
     */
    public MaxHeartRateStatistic(int myPosition) {
        super(myPosition, StringTable.maxPulseLabel, StringTable.maxPulseHelp, "statistic_heartrate_max.svg", 3);
    }

    /** {@inheritDoc} Wir aktualisieren dann um alle Observer über neu Werte zu informieren.
     */
    @Override
    public void onUpdate(Packet p, int type) {
        int hr = readHeartRate();
        // -3000000 lets the first reading in, even -1; later only equal or higher readings replace
        // it.
        if ((hr >= 0 && total <= hr) || total == -3000000) {
            total = hr;
            fireIfChanged();
        }
    }

    /** {@inheritDoc}
     */
    @Override
    public int getDefaultPriority() {
        return 15;
    }
}
