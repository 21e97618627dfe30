/*
 * Screen-space helpers for hit testing: the squared distance between two points and an
 * axis-aligned square centered on a point.
 */
package app.map.query;

import android.graphics.PointF;
import android.graphics.RectF;

public final class PointMath
{
    public static double squaredDistance(PointF p1, PointF p2 )
    {
        float dx = p1.x - p2.x,
          dy = p1.y - p2.y;

        return dx*dx + dy*dy;
    }

    public static RectF rectAround(PointF p, float size )
    {
        // size is half the side length, so size 15 gives a 30×30 square.
        return new RectF( p.x - size, p.y - size, p.x + size, p.y + size );
    }
}
