package shared.onyx.microedition.lcdui;

/**
 * What happened to a widget in the widget panel.
 */
public enum WidgetState {
    /**
     * ADDED when put into the widget panel, REMOVED when taken out.
     */
    ADDED, REMOVED
}
