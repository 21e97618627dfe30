/*
 * Shows the current altitude as whole meters, taken from the location of each packet. onUpdate
 * passes a non-null packet's location to onEvent. onEvent writes the value only for update type 4
 * and calls fireIfChanged in every case. The value is hidden while a track is selected.
 */
package app.statistic;

import app.stats.StatisticValue;
import app.boundary.Location2;
import platform.base.gps.Packet;
import shared.onyx.lang.StringTable;

public class AltitudeStatistic extends StatisticValue {

    public AltitudeStatistic(int myPosition) {
        super(myPosition,
                StringTable.heightMetersLabel,
                StringTable.currentHeightHelp,
                "statistic_hoehe.svg",
                4);
    }

    @Override
    public void onEvent(Location2 l, int updateType) {

        int altitude = (int) l.getAltitude();

        if (4 == updateType) {
            // Negative altitudes are stored as 0, so -12.7 m casts to -12 and shows 0.
            total = altitude < 0 ? 0 : altitude;
        }

        fireIfChanged();

    }

    @Override
    public void onUpdate(Packet p, int type) {
        if (null != p) {
            onEvent(p.getLocation(), type);
        }
    }

    @Override
    public boolean isDisplayed() {
        return super.isDisplayed() && !isTrackSelected();
    }

    @Override
    public int getDefaultPriority() {
        return 0;
    }


}
