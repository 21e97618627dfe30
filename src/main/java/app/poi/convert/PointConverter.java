/*
 * Converts a Location2 to a GeoJSON Point. fromLngLat takes longitude first, the reverse of
 * Location2's latitude-first order, and altitude is dropped.
 */
package app.poi.convert;

import com.mapbox.geojson.Point;

import app.boundary.Location2;

public final class PointConverter
{
    public static Point toPoint( Location2 location )
    {
        return Point.fromLngLat( location.getLongitude(), location.getLatitude() );
    }
}
