/*
 * Lets a POI source report each POI's icon name and supplies the map center whose changes trigger
 * a refetch.
 */
package app.poi.callback;

import com.mapbox.mapboxsdk.geometry.LatLng;

import core.shared.util.event.ValueSource;

public interface PoiCallback
{
    void onPoiNames( String name );

    ValueSource<LatLng> getCenterSource();
}
