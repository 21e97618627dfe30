/*
 * Shows the distance covered so far, picking a source for each location. It uses the position
 * along the selected track if there is one. Otherwise it uses the covered distance of the active
 * or last track. If there is neither, it keeps a running sum of straight-line steps between
 * consecutive locations. startPoint holds the previous location, so the first location after
 * construction or reset only sets 0 and fires nothing.
 */
package app.statistic;

import app.stats.StatisticValue;
import app.boundary.Location2;
import platform.base.gps.Packet;
import platform.base.track.Track;
import shared.onyx.lang.StringTable;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.TrackManager;

public class DistanceStartStatistic extends StatisticValue {
    public static int currentPosition = -3000000;
    private Location2 startPoint = null;
    private Location2 lastPoint = null;

    public DistanceStartStatistic(int myPosition) {
        super(myPosition,
                StringTable.distanceKmLabel,
                StringTable.distanceTraveledHelp,
                1000,
                "statistic_distance_start.svg",
                4);
        currentPosition = myPosition;
    }

    //------------------------------------------------------------------
    //-- weg seit start
    //------------------------------------------------------------------
    @Override
    public void onEvent(Location2 p, int type) {
        lastPoint = p;
        if (null == startPoint) {
            startPoint = p;
            total = 0;
        } else {
            // Straight-line step from the previous location. It is added only in the fallback,
            // when no track is available.
            int distTraveled = (int) startPoint.distanceTo(p);
            TrackManager manager = AppContext.getInstance().getTrack();
            Track t = manager.getSelectedTrack();
            if (null != t) {
                int distanceFromStart = t.statistics.getDistanceFromStart(p);
                if (total != -3000000) {
                    total = distanceFromStart;
                } else {
                    total = 0;
                }
            } else {
                t = manager.getActiveTrack();
                if (null == t)
                    t = manager.getLastTrack();

                if (null != t) {
                    total = (int) t.statistics.getCoveredDistance();
                } else if (total != -3000000) {
                    // Each step is added to the running total, so after a 0 start, steps of 12 and
                    // 8 meters give 20.
                    total += distTraveled;
                } else {
                    total = 0;
                }
            }
            // Moves the reference to this location, so the next step measures only the new
            // stretch.
            startPoint = lastPoint;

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
    public void reset() {
        super.reset();
        // Clearing startPoint makes the next onEvent start again from 0.
        startPoint = null;
        lastPoint = null;
    }

    @Override
    public int getDefaultPriority() {
        return 21;
    }

}
