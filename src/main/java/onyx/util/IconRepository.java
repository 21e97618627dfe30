package onyx.util;

import android.graphics.BitmapFactory;

import app.restaurant.core.IconKind;
import app.ui.Bitmap2;

import fendelor.apps.navBrowser.R;

import javax.microedition.midlet.MIDlet;

/**
 * The program's icons, by icon set, kind and name. The tree holds no icon art, so every icon is
 * the one placeholder image, loaded once.
 */
public class IconRepository {

    /** Which icon set the program uses. */
    public static class IconSettings {
        public String iconSet = "default";
    }

    private static IconRepository instance;

    private final IconSettings settings = new IconSettings();

    /**
     * Decoded on the first request and then handed to every caller.
     */
    private Bitmap2 placeholder;

    public static synchronized IconRepository getInstance() {
        if (instance == null) {
            instance = new IconRepository();
        }
        return instance;
    }

    public IconSettings getSettings() {
        return settings;
    }

    public synchronized Bitmap2 getIcon(String iconSet, IconKind kind, String name) {
        // Checked under the instance lock, so concurrent first calls decode the resource only
        // once.
        if (placeholder == null) {
            placeholder = new Bitmap2(BitmapFactory.decodeResource(MIDlet.getContext().getResources(), R.drawable.icon_item));
        }
        return placeholder;
    }
}
