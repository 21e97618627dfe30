/*
 * Shows the remaining distance to the end of the selected track. Each location is matched to the
 * nearest track point, and that point's distanceFromStart is subtracted from the track length.
 * Without a selected track, the value is switched off, set to 0, and no change is fired.
 */
package app.statistic;

import app.stats.StatisticValue;
import app.boundary.Location2;
import platform.base.gps.Packet;
import platform.base.track.Track;
import platform.base.track.TrackPoint;
import shared.onyx.lang.StringTable;
import fendelor.apps.common.AppContext;

/**
 * Distance to the end of the current route
 */

public class DistanceEndStatistic extends StatisticValue {
    public static int currentPosition = -3000000;

    public DistanceEndStatistic(int myPosition) {
        super(myPosition,
                StringTable.targetDistanceLabel,
                StringTable.distanceToTargetHelp,
                1000,
                "statistic_distance_end.svg",
                4);
        currentPosition = myPosition;
    }

    @Override
    public void onEvent(Location2 p, int type) {
        Track t = AppContext.getInstance().getTrack().getSelectedTrack();

        if (null == t) {
            active = false;
            total = 0;
        } else {
            TrackPoint matched = t.statistics.findNearestPoint(p);
            // Without a matched point, the whole length remains. A length of 5000 with a match at
            // 1200 gives 3800.
            int distToStop = matched == null ? (int) t.statistics.getLength() : (int) t.statistics.getLength() - matched.distanceFromStart;

            // While total still equals -3000000, the first call only sets 0. The computed distance
            // is stored from the next call on.
            if (total != -3000000) {
                total = distToStop;
            } else {
                total = 0;
            }
            active = true;

            fireIfChanged();
        }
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
        return 20;
    }


}
