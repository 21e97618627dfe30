package app.map2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.gesture.input.GestureConfig;
import app.gesture.view.GestureView;
import app.gesture.view.event.TouchEvent;
import shared.onyx.microedition.lcdui.LayerView;

/**
 * A view that sends touch events through its event source and ignores platform touch events.
 */
public class MapTouchView extends GestureView implements LayerView {
    public MapTouchView(Context context, GestureConfig data) {
        this(context, null, data);
    }

    protected final TouchEvent event = new TouchEvent();

    public MapTouchView(final Context context, final AttributeSet attrs, final GestureConfig data) {
        super(context, attrs, data);
    }

    @Override
    public int getLayerZPosition() {
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means platform touch events are never consumed here.
        return false;
    }

    /**
     * Checks if the view is disabled.
     *
     * @return true if disabled, false otherwise
     */
    @Override
    public boolean isDisabled() {
        return !isEnabled();
    }

    /**
     * Sends a press event.
     *
     * @param x pointer x coordinate
     * @param y pointer y coordinate
     */
    public void sendPress(final int x, final int y) {
        // Codes used: 0 hover, 1 release, 2 press, 5 drag, 6 fling.
        event.set(2, x, y);
        eventSource.listeners.dispatch(null, event);
    }

    /**
     * Sends a rectangular press event.
     *
     * @param x1 start x coordinate
     * @param y1 start y coordinate
     * @param x2 end x coordinate
     * @param y2 end y coordinate
     */
    public void sendRectPress(final int x1, final int y1, final int x2, final int y2) {
        // Two-point events have the form setMulti(code, pointCount, x1, y1, x2, y2); a rectangular
        // press uses the press code with two points.
        event.setMulti(2, 2, x1, y1, x2, y2);
        eventSource.listeners.dispatch(null, event);
    }

    /**
     * Sends a hover event.
     *
     * @param x pointer x coordinate
     * @param y pointer y coordinate
     */
    public void sendHover(final int x, final int y) {
        event.set(0, x, y);
        eventSource.listeners.dispatch(null, event);
    }

    /**
     * Sends a rectangular drag event.
     *
     * @param x1 start x coordinate
     * @param y1 start y coordinate
     * @param x2 end x coordinate
     * @param y2 end y coordinate
     */
    public void sendDrag(final int x1, final int y1, final int x2, final int y2) {
        event.setMulti(5, 2, x1, y1, x2, y2);
        eventSource.listeners.dispatch(null, event);
    }

    /**
     * Sends a release event.
     *
     * @param x pointer x coordinate
     * @param y pointer y coordinate
     */
    public void sendRelease(final int x, final int y) {
        event.set(1, x, y);
        eventSource.listeners.dispatch(null, event);
    }

    /**
     * Sends a fling event.
     *
     * @param x1 start x coordinate
     * @param y1 start y coordinate
     * @param x2 end x coordinate
     * @param y2 end y coordinate
     */
    public void sendFling(final int x1, final int y1, final int x2, final int y2) {
        event.setMulti(6, 2, x1, y1, x2, y2);
        eventSource.listeners.dispatch(null, event);
    }
}
