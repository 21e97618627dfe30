/*
 * Rebuilds a Poi from a map feature's properties, the inverse of PoiFeatures.toFeature. Name,
 * category and point geometry are read first, then the optional track-item link, the readonly flag
 * and the JSON props. Any exception along the way is logged with the feature's text and turned
 * into a null result, which PoiSetBuilder skips.
 */
package app.poi.convert;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;

import app.restaurant.core.AppLog;

import core.shared.poi.Poi;
import core.shared.track.item.TrackItemLink;

import static app.poi.convert.PoiFeatures.KEY_CATEGORY;
import static app.poi.convert.PoiFeatures.KEY_JSON_PROPS;
import static app.poi.convert.PoiFeatures.KEY_NAME;
import static app.poi.convert.PoiFeatures.KEY_READONLY;
import static app.poi.convert.PoiFeatures.KEY_TRACK_ITEM_FROM_URL;
import static app.poi.convert.PoiFeatures.KEY_TRACK_ITEM_URL;

public final class PoiFeatureParser
{
    public static Poi parsePoi( Feature feature )
    {
        try
        {
            Poi poi = new Poi( feature.getStringProperty( KEY_NAME ),
                               feature.getNumberProperty( KEY_CATEGORY ).intValue(),
                               GeoConverter.fromGeometry( feature.geometry() ) );
            attachTrackItem( feature, poi );
            poi.setReadonly( feature.getBooleanProperty( KEY_READONLY ) );
            poi.setJsonProps( readStringProperty( feature, KEY_JSON_PROPS ) );
            return poi;
        }
        catch( Exception e )
        {
            String message = "Converting feature to poi failed! '" + feature + "'!";
            AppLog.warn( message );
            return null;
        }
    }

    private static void attachTrackItem( Feature feature, Poi poi )
    {
        String trackItemUrl = readStringProperty( feature, KEY_TRACK_ITEM_URL );
        // Without a URL no origin is set, and a fromUrl on its own is ignored.
        if( trackItemUrl == null ) return;

        TrackItemLink trackItem = new TrackItemLink( trackItemUrl );
        trackItem.fromUrl = readStringProperty( feature, KEY_TRACK_ITEM_FROM_URL );
        poi.setOrigin( trackItem );
    }

    /**
     * Returns null for an absent key or for a JSON null, object or array. Numbers and booleans
     * come back in their string form, for example true as "true".
     */
    private static String readStringProperty( Feature feature, String key )
    {
        if( !feature.hasProperty( key ) ) return null;
        JsonElement property = feature.getProperty( key );

        return property instanceof JsonPrimitive ? property.getAsString() : null;
    }
}
