package shared.onyx.microedition.lcdui;

/**
 * What the widget panel shows: its view mode and the id of the current widget.
 */
public class WidgetSystemState {

    /**
     * The panel's view mode; CurrentWidgetId names the widget shown.
     */
    public int CurrentWidgetMode;

    public String CurrentWidgetId;
}
