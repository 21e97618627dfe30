package shared.onyx.microedition.lcdui;

/**
 * How a view presents itself.
 */
public interface VisualisationMode {
}
