package app.gesture;

import app.ui3.LayerScreen;

/**
 * Tracks the pointer's drags on a screen: where the press began, where the pointer is now, and
 * whether it is still down.
 */
public class PointerGestures {
    /**
     * -1 until the first press.
     */
    public int startX = -1;
    public int startY = -1;
    public int x = -1;
    public int y = -1;
    public boolean dragging;

    /**
     * The screen is not kept.
     */
    public PointerGestures(LayerScreen screen) {
    }

    /** The pointer went down. */
    public void onStart(int x, int y) {
        // Start and current point both take the press, so a drag is measured from here.
        this.startX = this.x = x;
        this.startY = this.y = y;
        this.dragging = true;
    }

    public void onDrag(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** The pointer was released. */
    public void onMove(int x, int y) {
        this.x = x;
        this.y = y;
        // The release point stays in x and y after dragging ends.
        this.dragging = false;
    }
}
