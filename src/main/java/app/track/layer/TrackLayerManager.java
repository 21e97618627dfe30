/*
 * Draws a single track as a line layer. attachTo adds a GeoJSON source and a line layer to a
 * style. setTrack stores a builder and, once the source exists, builds the line on the calling
 * thread and applies it on the UI thread. A track set before attachTo is kept and applied when the
 * layer is added, so either call order shows the track.
 */
package app.track.layer;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import app.ui.DisplayController;

import app.poi.callback.PoiCallback;

import app.restaurant.tracklog.Track;
import app.boundary.Location2;

import app.map2.MapStyle;

import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineWidth;

public class TrackLayerManager
{
    static
    {
        new Location2( 47.6828, 13.0921, 0.0F );
        new Location2( 47.8828, 13.2921, 0.0F );
    }

    private GeoJsonSource trackSource;
    private LineLayer trackLayer;
    private TrackFeatureBuilder builder;

    private void addTrackLayer( PoiCallback listener, Style style )
    {
        GeoJsonSource trackSource = new GeoJsonSource( "apemap-track-source" );
        style.addSource( trackSource );
        // Applies a track that was set before the layer existed.
        if( builder != null ) trackSource.setGeoJson( builder.toFeature() );

        LineLayer lineLayer = createLineLayer( "apemap-track", "apemap-track-source" );
        style.addLayer( lineLayer );

        this.trackSource = trackSource;
        this.trackLayer = lineLayer;
    }

    private static LineLayer createLineLayer( String trackLayerId, String sourceId )
    {
        LineLayer lineLayer = new LineLayer( trackLayerId, sourceId );
        // Uses the first configured track color and half the configured track width.
        lineLayer.withProperties( lineColor( MapStyle.trackColors[ 0 ] ),
                     lineWidth( MapStyle.trackWidth / 2.0F ) );
        return lineLayer;
    }

    public void attachTo( PoiCallback listener, Style style )
    {
        addTrackLayer( listener, style );
    }

    private void setTrackFeature( Feature feature )
    {
        trackSource.setGeoJson( feature );
    }

    private void runOnUiThread( Runnable runnable )
    {
        DisplayController.getInstance( null ).runOnUiThread( runnable );
    }

    public void setTrack( Track track )
    {
        builder = new TrackFeatureBuilder( track );
        if( trackSource != null )
        {
            // The feature is built on the calling thread; only the source update is posted to the
            // UI thread.
            Feature feature = builder.toFeature();
            runOnUiThread( () -> setTrackFeature( feature ) );
        }
    }
}
