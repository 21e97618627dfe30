/*
 * Loads the normal and selected bitmaps for a POI icon from the icon repository and registers both
 * with a map style. They go in under the icon name and under the name plus "-selected", the names
 * that PoiFeatures' icon expressions resolve to. Both lookups must succeed before anything is
 * added, so a style never receives only one of the pair.
 */
package app.map.query;

import com.mapbox.mapboxsdk.maps.Style;

import app.ui.Bitmap2;
import app.ui.DisplayController;

import app.restaurant.core.AppLog;

import onyx.util.IconRepository;
import app.restaurant.core.IconKind;

public final class PoiIconRegistrar
{
    public static void registerIcon( Style style, String icon )
    {
        Bitmap2 bitmap2 = IconRepository.getInstance().getIcon( "poi", IconKind.ITEM, icon );
        if( bitmap2 == null )
        {
            AppLog.warn( "No image found for poi icon '" + icon + "'!" );
            return;
        }

        Bitmap2 selectedBitmap = IconRepository.getInstance().getIcon( "poi-selected", IconKind.ITEM, icon );

        if( selectedBitmap == null )
        {
            AppLog.warn( "No selected image found for poi icon '" + icon + "'!" );
            return;
        }

        // Only the style changes are posted to the UI thread; the repository lookups run on the
        // calling thread.
        DisplayController.instance.runOnUiThread( () ->
        {
            style.addImage( icon, bitmap2.bitmap );
            style.addImage( icon + "-selected", selectedBitmap.bitmap );
        } );
    }
}
