/*
 * Finds the map features drawn near a geographic point and picks the one nearest to it. The point
 * is projected to screen pixels, and a square reaching radius pixels out from it is queried in the
 * given layers. Each hit's own point is then projected, and the hit closest to the center is
 * chosen. The full hit list and that nearest feature are returned together as a PoiQueryResult.
 */
package app.map.query;

import android.graphics.PointF;
import android.graphics.RectF;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.List;

import static app.poi.convert.GeoConverter.latLngOf;
import static app.map.query.PointMath.rectAround;
import static app.map.query.PointMath.squaredDistance;

public final class PoiQuery
{
    public static PoiQueryResult queryFeatures( MapboxMap mapboxMap, LatLng around, int radius, String... layerIds )
    {
        PointF center = mapboxMap.getProjection().toScreenLocation( around );

        // For example, radius 15 around screen point (100, 200) queries the rectangle (85,
        // 185)–(115, 215).
        RectF rect = rectAround( mapboxMap.getProjection().toScreenLocation( around ), radius );
        List<Feature> features = mapboxMap.queryRenderedFeatures( rect, layerIds );

        return new PoiQueryResult( features, findNearest( mapboxMap, features, center ) );
    }

    private static Feature findNearest( MapboxMap mapboxMap, List<Feature> features, PointF center )
    {
        // Squared pixel distances keep the same order as real distances without a square root. An
        // empty hit list leaves the result null.
        double bestDistance = Double.MAX_VALUE;
        Feature closestFeature = null;

        for( Feature feature : features )
        {
            // latLngOf casts the geometry to Point, so a non-point feature in the queried layers
            // throws here.
            PointF point = mapboxMap.getProjection().toScreenLocation( latLngOf( feature ) );
            double dist;

            // Strict less-than means the earlier feature wins a tie.
            if( ( dist = squaredDistance( point, center ) ) < bestDistance )
            {
                bestDistance = dist;
                closestFeature = feature;
            }
        }
        return closestFeature;
    }
}
