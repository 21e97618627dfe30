package app.statistic;

import app.stats.provider.ProviderCache;
import app.boundary.Location2;
import platform.base.gps.Packet;
import platform.base.route.segment.Segment;
import platform.base.track.SegmentRef;
import platform.base.track.Track;
import platform.base.util.MathUtils;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.TrackManager;

/**
 * Provider value for the selected track, computed once and cached in total.
 */
public class GenericTrackStatistic extends ProviderStatisticValue {
    public GenericTrackStatistic(int myPosition) {
        super(myPosition, 4);
    }

    private Segment getSegment(Track t) {
       // Segment.EMPTY stands in for a track without a segment, so the SegmentRef never gets
       // null.
       return t.getSegment() == null ? Segment.EMPTY : t.getSegment();
    }

    @Override
    public void onEvent(Location2 p, int eventType) {

        ProviderCache cache = ProviderCache.getInstance();
        TrackManager manager =  AppContext.getInstance().getTrack();

        // computed only once per selected track
        if (total == -3000000) {
            Track t = manager.getSelectedTrack();
            SegmentRef r = null;
            if (null != t) {
                // The track's own SegmentRef, not the shared cache's: the active track's gradient
                // keeps its points there.
                if (null != (r = new SegmentRef(getSegment(t)))) {
                    // Negative results are shown as zero.
                    total = MathUtils.max(convert(t.statistics.getSummary(r), cache), 0);
                    fireIfChanged();
                }
            }
        }

    }

    @Override
    public void onUpdate(Packet p, int type) {

    }

    @Override
    public boolean isDisplayed() {
        return total > 0;
    }

    @Override
    public int getDefaultPriority() {
        return 23;
    }

}
