package app.ui;

import android.graphics.Bitmap;

/**
 * An image the program draws or shows.
 */
public class Bitmap2 {

    public final Bitmap bitmap;

    public Bitmap2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
