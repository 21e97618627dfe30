package app.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns the touches on the widget panel's content layer into the pointer hooks of the canvas on
 * top: a press (onPointerPressed), drags (onPointerDrag) and the release (onPointerReleased); with
 * a second finger, the two points' press (onPointerPressed2), drag (onPointerDragged2) and release
 * (onPointerReleased2). Each event also reaches the canvas' handleTouch, which keeps the fling speed.
 * Without a canvas on top the touch goes to the top view as usual.
 */
public class TouchRouter {

    private final WidgetPanel panel;

    public TouchRouter(WidgetPanel panel) {
        this.panel = panel;
    }

    public boolean route(MotionEvent ev, CanvasView top) {
        if (top == null) {
            View child = panel.contentLayer.getTopChild();
            if (child == null) {
                return false;
            }
            // The child takes the event in its own coordinates; it is shifted back afterwards so
            // the caller sees the event unchanged.
            ev.offsetLocation(-child.getLeft(), -child.getTop());
            boolean handled = child.dispatchTouchEvent(ev);
            ev.offsetLocation(child.getLeft(), child.getTop());
            return handled;
        }
        // Every event reaches handleTouch, including those the switch below passes over.
        top.handleTouch(ev);
        // Canvas coordinates: a touch at 130 on a canvas whose left is 10 gives 120.
        int x = (int) ev.getX() - top.getLeft();
        int y = (int) ev.getY() - top.getTop();
        // With one finger the second point equals the first.
        int x2 = ev.getPointerCount() > 1 ? (int) ev.getX(1) - top.getLeft() : x;
        int y2 = ev.getPointerCount() > 1 ? (int) ev.getY(1) - top.getTop() : y;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                top.onPointerPressed(x, y);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The count includes the finger going down, so 2 means the second finger; a third
                // one starts nothing.
                if (ev.getPointerCount() == 2) {
                    top.onPointerPressed2(x, y, x2, y2);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() > 1) {
                    top.onPointerDragged2(x, y, x2, y2);
                } else {
                    top.onPointerDrag(x, y);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The count includes the finger going up, so 2 means two fingers become one.
                if (ev.getPointerCount() == 2) {
                    top.onPointerReleased2(x, y, x2, y2);
                }
                break;
            case MotionEvent.ACTION_UP:
                // a cancel (e.g. the canvas left the screen during a tap) is no release
                top.onPointerReleased(x, y);
                break;
        }
        // With a canvas on top every event counts as handled, even the ones the switch passes
        // over.
        return true;
    }
}
