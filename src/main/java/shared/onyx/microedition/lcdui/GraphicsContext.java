package shared.onyx.microedition.lcdui;

import app.ui.Bitmap2;

/**
 * Drawing of text and images beyond the MIDP graphics: rotated and scaled.
 */
public interface GraphicsContext {

    /** Draws text of the given size at x, y (anchored by the flags), turned by rotation degrees. */
    void drawRotatedString(String text, int size, int x, int y, int rotation, int flags);

    /** Draws the image into the rectangle left, top, right, bottom. */
    void drawScaledImage(Bitmap2 image, int left, int top, int right, int bottom, boolean filter);

    /** Draws the image at x, y turned by angle degrees around its centre. */
    void drawRotatedImage(Bitmap2 image, int x, int y, int angle);
}
