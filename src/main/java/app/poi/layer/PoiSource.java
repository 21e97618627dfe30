/*
 * Keeps a GeoJSON source filled with POIs from PoiManager. getSource creates the source and
 * subscribes to the listener's center changes. Each center change, or each refresh, asks
 * PoiManager for an update. Each delivered list passes through a 500 ms throttle on a worker
 * executor, is reported to the listener icon by icon, and is then set as the source's GeoJSON.
 * refresh does nothing until getSource has been called.
 */
package app.poi.layer;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import app.dispatch.SchedulerProvider;
import app.poi.callback.PoiCallback;
import app.poi.convert.PoiCollectionConverter;

import app.restaurant.core.Kind;

import core.shared.throttle.Throttle;
import core.shared.throttle.ThrottleMode;
import core.shared.poi.Poi;
import core.shared.poi.PoiList;

import app.poi.PoiManager;

public class PoiSource implements PoiSourceProvider
{
    private final String sourceId;

    private final PoiCallback listener;
    private GeoJsonSource source;
    /**
     * Updates pass through this throttle with a 500 ms window and run on a worker executor rather
     * than on the thread that delivered the list.
     */
    private final Throttle updater
      = new Throttle( ThrottleMode.DEFAULT, java.time.Duration.ofMillis( 500 ),
                               new SchedulerProvider().executorFor( Kind.WORKER ) );

    public PoiSource( PoiCallback listener, String sourceId, PoiManager poiService )
    {
        PoiList initialPois = PoiList.EMPTY;
        this.listener = listener;
        this.sourceId = sourceId;
    }

    private void onCenterChanged( LatLng center )
    {
        // The new center value is not used; any change triggers a full refetch.
        fetchPois( listener );
    }

    private void publishFeatures( PoiList pois )
    {
        this.updateSource( pois );
    }

    private void scheduleUpdate( PoiList pois )
    {
        updater.submit( () -> publishFeatures( pois ) );
    }

    private PoiList collectPoiNames( PoiList pois )
    {
        pois.getPois().stream().map( Poi::getIcon ).forEach( listener::onPoiNames );
        return pois;
    }

    private void fetchPois( PoiCallback listener )
    {
        // The delivered list is not applied right away but handed to the throttle through
        // scheduleUpdate.
        PoiManager.getInstance().requestUpdate( true, this::scheduleUpdate );
    }

    private void updateSource( PoiList pois )
    {
        // Every POI's icon name, duplicates included, goes to the listener before the GeoJSON is
        // replaced.
        collectPoiNames( pois );
        source.setGeoJson( PoiCollectionConverter.toFeatureCollection( pois ) );
    }

    @Override
    public Source getSource()
    {
        // Each call replaces the held source with a new one, and later updates go to the newest.
        source = new GeoJsonSource( sourceId );
        listener.getCenterSource().observe( sourceId, this::onCenterChanged );
        return source;
    }

    @Override
    public void refresh()
    {
        // Before getSource there is no source to fill, so no fetch is made.
        if( source == null ) return;
        fetchPois( listener );
    }
}
