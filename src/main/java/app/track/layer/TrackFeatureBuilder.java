/*
 * Turns a Track's nodes, in index order, into one LineString feature. Each node is converted with
 * PointConverter, so it is written longitude first and without altitude.
 */
package app.track.layer;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;

import app.poi.convert.PointConverter;

import app.restaurant.tracklog.Track;

import java.util.ArrayList;
import java.util.List;

public class TrackFeatureBuilder
{
    private final Track track;

    public TrackFeatureBuilder( Track track )
    {
        this.track = track;
    }

    public Feature toFeature()
    {
        // The track is read anew on each call, so nodes added since the last call appear in the
        // next feature.
        int count = track.size();
        List<Point> points = new ArrayList<>();

        for( int i = 0; i < count; i++ )
        {
            points.add( PointConverter.toPoint( track.getNode( i ) ) );
        }
        LineString lineString = LineString.fromLngLats( points );

        return Feature.fromGeometry( lineString );
    }

}
