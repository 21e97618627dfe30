package app.ui;

import android.graphics.Color;

/**
 * The colours of a button in its states, made from one colour.
 */
public class ButtonStyle {

    public final int normal;

    /** Darker while pressed. */
    public final int pressed;

    /** Faded when disabled. */
    public final int disabled;

    private ButtonStyle(int normal, int pressed, int disabled) {
        this.normal = normal;
        this.pressed = pressed;
        this.disabled = disabled;
    }

    public static ButtonStyle forColor(int color) {
        // Each colour channel at 70%, alpha kept: 0xff4080c0 gives 0xff2c5986.
        int pressed = Color.argb(Color.alpha(color), Color.red(color) * 7 / 10,
                Color.green(color) * 7 / 10, Color.blue(color) * 7 / 10);
        // Same colour at alpha 0x60 (96 of 255), whatever its alpha was.
        int disabled = (color & 0x00ffffff) | 0x60000000;
        return new ButtonStyle(color, pressed, disabled);
    }
}
