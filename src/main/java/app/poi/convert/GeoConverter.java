/*
 * Converts between Mapbox geometry and camera types and the app's Location2, which is built
 * latitude first. Altitude is narrowed from double to float, and a point without altitude gets 0.
 */
package app.poi.convert;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

import app.boundary.Location2;

public final class GeoConverter
{
    /**
     * Assumes a Point geometry; any other geometry type throws ClassCastException. A point
     * without altitude gets altitude 0.
     */
    public static Location2 fromGeometry( Geometry geometry )
    {
        Point point = ( Point )geometry;
        return new Location2( point.latitude(), point.longitude(), point.hasAltitude() ? ( float )point.altitude() : 0 );
    }

    public static Location2 fromCameraPosition( CameraPosition position )
    {
        // Uses only the camera target; zoom, bearing and tilt are ignored.
        return fromLatLng( position.target );
    }

    public static Location2 fromLatLng( LatLng center )
    {
        return new Location2( center.getLatitude(), center.getLongitude(), ( float )center.getAltitude() );
    }

    public static LatLng latLngOf( final Feature feature )
    {
        // Like fromGeometry, this throws ClassCastException for a non-point geometry; any altitude
        // is dropped.
        Point point = ( Point )feature.geometry();
        return new LatLng( point.latitude(), point.longitude() );
    }
}
