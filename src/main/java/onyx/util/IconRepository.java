package onyx.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.restaurant.core.IconKind;
import app.ui.Bitmap2;

import fendelor.apps.navBrowser.R;

import javax.microedition.midlet.MIDlet;

/**
 * The program's icons, by icon set, kind and name. The tree holds no icon art, so every icon is
 * the one placeholder drawable, drawn once at its own size.
 */
public class IconRepository {

    /** Which icon set the program uses. */
    public static class IconSettings {
        public String iconSet = "default";
    }

    private static IconRepository instance;

    private final IconSettings settings = new IconSettings();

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
        if (placeholder == null) {
            Drawable drawable = ContextCompat.getDrawable(MIDlet.getContext(), R.drawable.icon_item);
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
            placeholder = new Bitmap2(bitmap);
        }
        return placeholder;
    }
}
