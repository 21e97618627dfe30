package shared.onyx.microedition.lcdui;

/**
 * Gets the first look at a touch on the widget pager.
 */
public interface WidgetSystemTouchListener {

    /** True if the touch at x, y (pager coordinates) is taken; the pager then keeps the gesture. */
    boolean handleTouch(int x, int y);
}
