package shared.onyx.microedition.lcdui;

/**
 * A view that can live in the widget panel (the function bar).
 */
public interface Widget {

    String getWidgetId();

    /**
     * Told when the widget is added to or removed from the panel.
     */
    void onStateChanged(WidgetState state);

    void activate();

    void dismiss();

    void resize(int width, int height);

    /** Another widget with the same id took this one's place. */
    void onReplaced();
}
