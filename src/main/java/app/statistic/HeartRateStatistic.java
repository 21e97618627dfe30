package app.statistic;

import platform.base.gps.Packet;
import shared.onyx.lang.StringTable;

/**
 * Statistic-Proxy um den Puls/Heartrate vom Herzschlag(sensor) anzuzeigen.
 *
 */
public class HeartRateStatistic extends AbstractHeartRateStatistic {

    /**
     * Instanziiere einen neuen Statistic-Proxy
     */
    public HeartRateStatistic(int myPosition) {
        // Display scale is 1 because beats per minute are shown as whole numbers.
        super(myPosition, StringTable.pulseBpmLabel, StringTable.pulseHelp, "statistic_heartrate.svg", 3);
    }

    /** {@inheritDoc} Wir aktualisieren dann um alle Observer über neu Werte zu informieren.
     */
    @Override
    public void onUpdate(Packet p, int type) {
        int hr = readHeartRate();
        // -1 from readHeartRate means no reading; the last value stays shown.
        if (hr >= 0) {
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
