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
        // One font shared by all callers; changing it changes every user of the default.
        if (defaultFont == null) {
            defaultFont = new Font();
            defaultFont.setAntiAlias(true);
            defaultFont.setTextSize(MIDlet.scale(16));
        }
        return defaultFont;
    }

    /** A font of the size (scaled pixels), anti-aliased. */
    public static Font create(int size) {
        Font font = new Font();
        font.setAntiAlias(true);
        font.setTextSize(MIDlet.scale(size));
        return font;
    }

    /** The height of a line of text. */
    public int getHeight() {
        // Android's recommended line spacing in pixels, as an int.
        return getFontMetricsInt(null);
    }

    public int charWidth(char c) {
        // Rounded to whole pixels.
        return Math.round(measureText(String.valueOf(c)));
    }

    public int stringWidth(String text) {
        return Math.round(measureText(text));
    }
}
