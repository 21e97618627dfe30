package shared.onyx.microedition.lcdui.options;

/**
 * Options of how a list shows its entries.
 */
public interface ViewOptions {
}
