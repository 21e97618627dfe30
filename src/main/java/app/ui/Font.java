package app.ui;

import android.graphics.Paint;

import javax.microedition.midlet.MIDlet;

/**
 * A text font: the paint text is measured and drawn with.
 */
public class Font extends Paint {

    private static Font defaultFont;

    /** The program's text font: anti-aliased, 16 scaled pixels high. */
    public static synchronized Font getDefault() {
        if (defaultFont == null) {
            defaultFont = new Font();
            defaultFont.setAntiAlias(true);
            defaultFont.setTextSize(MIDlet.scale(16));
        }
        return defaultFont;
    }
}
