/*
 * Supplies the map source for the POI layer and a way to reload its contents; PoiLayerManager
 * calls getSource when it builds the layer and refresh when it deselects.
 */
package app.poi.layer;

import com.mapbox.mapboxsdk.style.sources.Source;

public interface PoiSourceProvider
{
    Source getSource();

    void refresh();
}
