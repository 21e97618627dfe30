package app.statistic;

import app.stats.StatisticValue;
import device.capture.CaptureManager;
import platform.base.sensor.HeartRateReading;
import shared.onyx.lang.StringTable;

/**
 * Abtract-Statistic-Proxy um den Puls/Heartrate vom Herzschlag(sensor) anzuzeigen.
 *
 */
public abstract class AbstractHeartRateStatistic extends StatisticValue  {
    // reads the speed labels once when the class is loaded
    static {
        String speedLabel = StringTable.speedKmhLabel;
        String speedHelp = StringTable.speedHelp;
    }

    /** instanziiere ein neues abstract Statistic-Proxy
     * @param myPosition
     */
    protected AbstractHeartRateStatistic(int myPosition, String name, String description, String iconFileName, int visibility) {
        // Display scale is 1 for every heart rate value.
        super(myPosition, name, description ,1, iconFileName, visibility);
    }

    /**
     * @return die aktuelle Heartrate/Pulse des Sensors bzw. -1, falls kein gültiger Wert vorliegt.
     */
    protected int readHeartRate() {
        // -1 is returned when there is no reading or the value is negative.
        int hr = -1;
        HeartRateReading reading = CaptureManager.getInstance().getHeartRateReading();
        if (reading != null) {
            hr = reading.getHeartRate();
            if (hr < 0 ) hr = -1;
        }
        return hr;
    }


}
