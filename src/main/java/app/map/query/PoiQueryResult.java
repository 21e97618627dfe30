/*
 * Holds the features returned by a rendered-feature query together with the one nearest the query
 * point, which is null when nothing was hit.
 */
package app.map.query;

import com.mapbox.geojson.Feature;

import java.util.List;

public class PoiQueryResult
{
    private final List<Feature> features;
    private final Feature selected;

    public PoiQueryResult( List<Feature> features, Feature selected )
    {
        this.features = features;
        this.selected = selected;

    }

    public List<Feature> getFeatures()
    {
        return features;
    }

    public Feature getSelected()
    {
        return selected;
    }
}
