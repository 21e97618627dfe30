package app.ui.background;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import app.ui.ButtonStyle;

/**
 * Makes button backgrounds that show the pressed and disabled states in the style's colours.
 */
public class BackgroundDrawables {

    /** The source, if any, is laid over the colour of each state. */
    public static Drawable create(ButtonStyle style, Drawable source) {
        StateListDrawable drawable = new StateListDrawable();
        // The first matching state wins, so disabled comes before pressed (a disabled button never
        // shows as pressed) and the empty state comes last, matching everything else.
        drawable.addState(new int[] { -android.R.attr.state_enabled }, layer(style.disabled, source));
        drawable.addState(new int[] { android.R.attr.state_pressed }, layer(style.pressed, source));
        drawable.addState(new int[] {}, layer(style.normal, source));
        return drawable;
    }

    private static Drawable layer(int color, Drawable source) {
        Drawable background = new ColorDrawable(color);
        // Without a source, each state is just its colour.
        return source == null ? background : new LayerDrawable(new Drawable[] { background, source });
    }
}
