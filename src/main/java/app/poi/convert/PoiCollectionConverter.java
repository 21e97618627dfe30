/*
 * Turns every POI of a PoiList into a GeoJSON feature through PoiFeatures.toFeature and wraps
 * them, in list order, in a single FeatureCollection.
 */
package app.poi.convert;

import com.mapbox.geojson.FeatureCollection;

import core.shared.poi.PoiList;

import java.util.stream.Collectors;

public final class PoiCollectionConverter
{
    public static FeatureCollection toFeatureCollection( PoiList pois )
    {
        return FeatureCollection.fromFeatures( pois.getPois().stream()
          .map( PoiFeatures::toFeature )
          .collect( Collectors.toList() ) );
    }
}
