/*
 * Defines the property keys shared with PoiFeatureParser and converts a Poi into a point Feature
 * whose id is the string form of the POI's id. The icon expressions substitute each feature's icon
 * property, so a feature with icon "bench" draws the image "bench" in the main layer and
 * "bench-selected" in the selected layer.
 */
package app.poi.convert;

import com.mapbox.geojson.Feature;

import core.shared.poi.Poi;
import core.shared.track.item.TrackItemLink;

public final class PoiFeatures
{
    /**
     * These key strings must match on both the writing and the parsing side, or parsed POIs lose
     * the affected fields.
     */
    public static String
      KEY_NAME = "name",
      KEY_CATEGORY = "category",
      KEY_JSON_PROPS = "json-props",
      KEY_READONLY = "readonly",
      KEY_ICON = "icon",
      ICON_EXPRESSION = "{" + KEY_ICON + "}",
      SELECTED_ICON_EXPRESSION = "{" + KEY_ICON + "}-selected",
      KEY_TRACK_ITEM_URL = "trackItemUrl",
      KEY_TRACK_ITEM_FROM_URL = "trackItemFromUrl";

    public static Feature toFeature( Poi poi )
    {
        Feature feature = Feature.fromGeometry( PointConverter.toPoint( poi.getLocation() ), null, poi.getId().toString() );

        feature.addStringProperty( KEY_NAME, poi.getName() );
        feature.addStringProperty( KEY_ICON, poi.getIcon() );
        feature.addNumberProperty( KEY_CATEGORY, poi.getCategory() );
        feature.addBooleanProperty( KEY_READONLY, poi.isReadonly() );
        feature.addStringProperty( KEY_JSON_PROPS, poi.getJsonProps() );

        // Only a TrackItemLink origin is written out; other origin types cannot be restored by
        // PoiFeatureParser.
        if( poi.getOrigin() instanceof TrackItemLink )
        {
            feature.addStringProperty( KEY_TRACK_ITEM_URL, (( TrackItemLink )poi.getOrigin()).url );
            feature.addStringProperty( KEY_TRACK_ITEM_FROM_URL, (( TrackItemLink )poi.getOrigin()).fromUrl );
        }

        return feature;
    }
}
