package app.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * An image the program draws or shows.
 */
public class Bitmap2 {

    public final Bitmap bitmap;

    private final boolean placeholder;

    public Bitmap2(Bitmap bitmap) {
        this(bitmap, false);
    }

    /** A placeholder stands in for an image that is not there (yet), such as a missing tile. */
    public Bitmap2(Bitmap bitmap, boolean placeholder) {
        this.bitmap = bitmap;
        this.placeholder = placeholder;
    }

    /** Writes the image as PNG. */
    public void writePng(java.io.OutputStream out) {
        // PNG is lossless; Android ignores the quality 100 for it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    /** Graphics that draw into the image. */
    public CanvasGraphics getGraphics() {
        // A new canvas each call, drawing into this same bitmap.
        return new CanvasGraphics(new Canvas(bitmap), getWidth(), getHeight());
    }

    /** Copies the pixels of a rectangle as ARGB values, MIDP style. */
    public void getRGB(int[] pixels, int offset, int scanLength, int x, int y, int width, int height) {
        bitmap.getPixels(pixels, offset, scanLength, x, y, width, height);
    }

    /** Frees the image's pixels; it can no longer be drawn. */
    public void recycle() {
        bitmap.recycle();
    }

    /** Frees the image's pixels when asked to or when it is mutable (a drawing buffer). */
    public void release(boolean always) {
        // A mutable bitmap is freed even when always is false; an immutable one only when always
        // is true.
        if (always || bitmap.isMutable()) {
            recycle();
        }
    }
}
