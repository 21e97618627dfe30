/*
 * Shows a gradient value for the active track, which must have a segment. It feeds track points
 * into the shared ProviderCache and converts the cache's summary for that segment. lastNode
 * remembers the point already added, so repeated packets do not add it twice. Negative results are
 * stored as 0.
 */
package app.statistic;

import app.stats.provider.ProviderCache;
import platform.base.gps.Packet;
import platform.base.track.Track;
import platform.base.track.TrackPoint;
import fendelor.apps.common.AppContext;

public class GradientStatistic extends ProviderStatisticValue {

    public static int currentPosition = -3000000;
    private TrackPoint lastNode;

    public GradientStatistic(int myPosition) {
        super(myPosition, 3);
        currentPosition = myPosition;
    }

    @Override
    public void onUpdate(Packet p, int type) {

        ProviderCache cache = ProviderCache.getInstance();
        Track t = AppContext.getInstance().getTrack().getActiveTrack();

        if (null != t && t.getSegment() != null) {
            if (t.getPointCount() > 1) {

                // the second to last point is passed to the cache only once
                TrackPoint last = t.getPoint(t.getPointCount() - 2);
                // This is a reference comparison: the point is added again only when a different
                // object sits in the second to last place.
                if (lastNode != last) {
                    cache.getRef(t.getSegment()).addPoint(last.getIndex(), last);
                    this.lastNode = last;
                }
            }

            int k = convert(cache.getRef(t.getSegment()).getSummary(), cache);
            if (k < 0)
                k = 0;
            total = k;

            fireIfChanged();
        }
    }

    @Override
    public int getDefaultPriority() {
        return 14;
    }

}
