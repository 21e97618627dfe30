/*
 * Builds and drives two POI layers on a map style. The main symbol layer is fed by a PoiSource
 * that refetches POIs when the map center changes. A second layer, over its own GeoJSON source,
 * draws only the selected POI with its "-selected" icon. addLayers must run first; until then
 * deselect and showSelectedPoi return without effect. queryPois hit-tests the main layer only.
 */
package app.poi.layer;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import app.poi.callback.PoiCallback;
import app.poi.convert.PoiFeatures;
import app.poi.convert.PoiSetBuilder;
import app.map.query.PoiQuery;

import core.shared.poi.Poi;
import core.shared.poi.PoiList;

import app.poi.PoiManager;

import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconAllowOverlap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconImage;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.iconSize;

public class PoiLayerManager
{
    private PoiSourceProvider poiSource;
    private GeoJsonSource selectedSource;
    private SymbolLayer poiLayer;

    private void addPoiLayer( PoiCallback listener, Style style )
    {
        poiSource = new PoiSource( listener, "apemap-poi-source", PoiManager.getInstance() );
        // getSource both creates the source and starts observing center changes. The source is
        // added before the layer that refers to its id.
        style.addSource( poiSource.getSource() );

        SymbolLayer symbolLayer = createSymbolLayer( "apemap-pois", "apemap-poi-source", PoiFeatures.ICON_EXPRESSION );
        style.addLayer( symbolLayer );

        poiLayer = symbolLayer;
    }

    private void addSelectedPoiLayer( Style style )
    {
        // This layer is added after the main one, so the selected icon is drawn above the regular
        // icon at the same spot.
        GeoJsonSource poiSource = new GeoJsonSource( "apemap-poi-source-selected" );
        style.addSource( poiSource );

        SymbolLayer symbolLayer = createSymbolLayer( "apemap-pois-selected", "apemap-poi-source-selected",
                                                     PoiFeatures.SELECTED_ICON_EXPRESSION );
        style.addLayer( symbolLayer );

        selectedSource = poiSource;
    }

    private static SymbolLayer createSymbolLayer( String id, String poiSourceId, String iconExpression )
    {
        SymbolLayer symbolLayer = new SymbolLayer( id, poiSourceId );
        // Overlap is allowed so that symbol collision never hides a POI; the icon expression picks
        // each feature's image by its icon property.
        symbolLayer.withProperties(
          iconImage( iconExpression ),
          iconSize( 1f ),
          iconAllowOverlap( true ) );

        return symbolLayer;
    }

    public static PoiList queryPois( MapboxMap mapboxMap, LatLng around )
    {
        // A 15-pixel radius means a tap hits POIs within a 30×30 pixel square around the point.
        return PoiSetBuilder.buildPoiSet( PoiQuery.queryFeatures( mapboxMap, around, 15, "apemap-pois" ) );
    }

    public void addLayers( PoiCallback listener, Style style )
    {
        addPoiLayer( listener, style );
        addSelectedPoiLayer( style );
    }

    public void deselect()
    {
        if( poiSource == null ) return;
        // Refetches the POIs, then clears the selected layer.
        poiSource.refresh();
        showSelectedPoi( null );
    }

    public void showSelectedPoi( Poi poi )
    {
        if( selectedSource == null ) return;

        // With no POI, an empty collection is set so the source stays in the style but draws
        // nothing.
        if( poi != null ) selectedSource.setGeoJson( PoiFeatures.toFeature( poi ) );
        else selectedSource.setGeoJson( FeatureCollection.fromFeatures( new Feature[]{} ) );
    }
}
