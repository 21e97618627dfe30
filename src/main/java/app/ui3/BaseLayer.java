package app.ui3;

import app.layer.Layer;
import app.ui.CanvasGraphics;

/**
 * A layer that paints itself on the LayerScreen it was added to.
 */
public abstract class BaseLayer implements Layer {
    /** The screen the layer was added to. */
    protected LayerScreen screen;

    /**
     * Layer.addTo calls this right after the screen's addLayer.
     */
    public void attachTo(LayerScreen screen) {
        this.screen = screen;
    }

    public abstract void paint(CanvasGraphics g);
}
