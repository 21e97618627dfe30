package app.map.query;

import com.mapbox.mapboxsdk.maps.Style;

import app.ui.Bitmap2;
import app.ui.DisplayController;

import app.restaurant.core.AppLog;

import store.image.IconStore;

public final class PoiIconRegistrar
{
    /**
     * Registers nothing unless both the normal and the selected image exist, so the two stay
     * paired.
     */
    public static void registerIcon( Style style, String icon )
    {
        Bitmap2 bitmap2 = IconStore.find( icon, false, false );
        if( bitmap2 == null )
        {
            AppLog.warn( "No image found for poi icon '" + icon + "'!" );
            return;
        }

        Bitmap2 selectedBitmap = IconStore.find( icon, true, false );

        if( selectedBitmap == null )
        {
            AppLog.warn( "No selected image found for poi icon '" + icon + "'!" );
            return;
        }

        // Images are added to the style on the UI thread; the plain icon name matches
        // ICON_EXPRESSION.
        DisplayController.current.runOnUiThread( () ->
        {
            style.addImage( icon, bitmap2.bitmap );
            style.addImage( icon + "-selected", selectedBitmap.bitmap );
        } );
    }
}
