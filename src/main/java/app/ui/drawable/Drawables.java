package app.ui.drawable;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Makes header backgrounds.
 */
public class Drawables {

    /** A gradient from a lighter shade down to the colour, or the plain colour. */
    public static Drawable createDrawable(boolean gradient, int color) {
        if (!gradient) {
            return new ColorDrawable(color);
        }
        // Each channel goes halfway to white and alpha is kept: 0x053868 gives red 130, green 155,
        // blue 179.
        int light = Color.argb(Color.alpha(color), (Color.red(color) + 255) / 2,
                (Color.green(color) + 255) / 2, (Color.blue(color) + 255) / 2);
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { light, color });
    }
}
