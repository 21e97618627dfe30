package app.graphics;

import shared.onyx.microedition.lcdui.Layer;

/**
 * The view that paints the background of the content layer (a View that is a Layer); the widget
 * panel clears it while it switches its view mode.
 */
public interface BackgroundLayer extends Layer {

    /**
     * An Android colour in ARGB form, as a View takes it.
     */
    void setBackgroundColor(int color);

    void setBackgroundResource(int resid);

    /** Paints the background anew. */
    void redraw();
}
