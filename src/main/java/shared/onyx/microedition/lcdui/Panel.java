package shared.onyx.microedition.lcdui;

/**
 * A panel shown over the map screen, below its button bar.
 */
public abstract class Panel {
}
