/*
 * Tracks how fast the user approaches a target and decides when a navigation command fires.
 * evaluate measures the distance along the route for MapTarget targets, or in a straight line
 * otherwise. update keeps the previous distance, its time and an approach counter between calls.
 */
package j.a.nav.poi;

import app.boundary.Location2;
import core.shared.poi.Poi;
import lib.common.nav.NavResult;
import app.core.route.MapTarget;
import app.core.route.MatchMode;
import app.core.route.tiles.RouteTile;
import app.core.route.tiles.TileLoader;

public class SpeedTracker
{
    private DistanceScaler scaler;

    private int threshold;
    private int maxCount;

    private double speed;
    private double lastDistance = -1;
    private long lastTime = -1;
    private int count;
    private RouteTile lastTile;

    public SpeedTracker(DistanceScaler scaler)
    {
        this(10, 3, scaler);
    }

    public SpeedTracker(int threshold, int maxCount, DistanceScaler scaler)
    {
        this.threshold = threshold;
        this.maxCount = maxCount;
        this.scaler = scaler;
    }

    private boolean ensureMapLoaded(MapTarget mapTarget)
    {
        // The target's tile is cached and reloaded only when the location object differs by
        // reference. The method returns false if loading gave no tile.
        if (null == lastTile || lastTile.getPoint() != mapTarget.getLocation())
        {
            lastTile = TileLoader.load(mapTarget.getLocation(), mapTarget.getRoute().indexOf(mapTarget.getLocation()));
        }
        return null != lastTile;
    }

    private NavResult update(long now, double distance, boolean reachedEnd)
    {
        // added stays true unless this call records a move away, so once count is full a change
        // within threshold still counts as triggered.
        boolean added = true;
        if (lastDistance >= 0)
        {
            double diff = lastDistance - distance;
            double diffAbs = diff < 0 ? diff * -1 : diff;
            // Moves within threshold change nothing, not even the baseline, so slow progress adds
            // up until it exceeds threshold. With threshold 10 and maxCount 3, distances 500, 480,
            // 460, 440 raise count to 3, and readings 1000 ms apart give speed 20.
            if (diffAbs > threshold)
            {
                if (diff > 0)
                {
                    if (count < maxCount)
                    {
                        count++;
                    }
                    speed = (diffAbs * 1000) / (now - lastTime); // (m/ms -> m/s)
                }
                else
                {
                    added = false;
                    if (count > 0)
                    {
                        count--;
                    }
                }
                lastDistance = distance;
                lastTime = now;
            }
        }
        else
        {
            lastDistance = distance;
            lastTime = now;
        }

        // triggered ignores the speed dependent distance, fire respects it
        boolean triggered = added && count >= maxCount && !reachedEnd;
        boolean fire = triggered;
        if (fire && (null != scaler))
        {
            // Fires only inside the speed-dependent distance. A scaler with minimum 50 and factor
            // 5 gives 100 at speed 20, so a distance of 440 does not fire.
            fire = distance < scaler.scale(speed);
        }

        return new NavResult(fire, distance, speed, triggered);
    }

    public NavResult evaluate(long now, Location2 location, Poi poi)
    {
        if (poi instanceof MapTarget)
        {
            MapTarget tile = (MapTarget) poi;
            if (ensureMapLoaded(tile))
            {
                RouteTile currentTile = tile.getRoute().getMatcher().match(location, MatchMode.DEFAULT);
                // No result when the location is off the route or already at or past the target's
                // route index.
                if (null == currentTile || currentTile.getPosition().getIndex() >= lastTile.getPosition().getIndex())
                {
                    return null;
                }

                return update(now, Math.abs(currentTile.getPosition().getDistance() - lastTile.getPosition().getDistance()), currentTile.isEnd());
            }
            return null;
        }
        else
        {
            return update(now, poi.getLocation().distanceTo(location), false);
        }
    }
}
