/*
 * Builds a PoiList from a query result by parsing each feature and skipping those that fail. The
 * POI parsed from the nearest feature is marked as selected.
 */
package app.poi.convert;

import com.mapbox.geojson.Feature;

import app.map.query.PoiQueryResult;

import core.shared.poi.Poi;
import core.shared.poi.PoiList;

public final class PoiSetBuilder
{
    public static PoiList buildPoiSet( PoiQueryResult queryResult )
    {
        PoiList pois = new PoiList();

        for( Feature feature : queryResult.getFeatures() )
        {
            Poi poi = PoiFeatureParser.parsePoi( feature );
            if( poi == null ) continue;

            pois.add( poi );
            // This is a reference comparison, since the selected feature is one of the listed
            // objects. If the nearest feature fails to parse, nothing is selected.
            if( feature == queryResult.getSelected() ) pois.select( poi );
        }
        return pois;
    }
}
