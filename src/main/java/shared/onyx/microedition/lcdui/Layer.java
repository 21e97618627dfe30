package shared.onyx.microedition.lcdui;

/**
 * A view in the content layer of the widget panel, stacked by its z position.
 */
public interface Layer {

    /** Layers with a higher z position lie above. */
    int getLayerZPosition();

    /** True if hiding the layer takes it out of the content layer, not just out of sight. */
    boolean isRemovable();
}
