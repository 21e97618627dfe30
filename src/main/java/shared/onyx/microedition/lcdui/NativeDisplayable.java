package shared.onyx.microedition.lcdui;

/**
 * A screen drawn by an Android view: it keeps the last fling's speed and can hold further views
 * in its frame.
 */
public interface NativeDisplayable {

    /** The last fling's horizontal speed in pixels per millisecond. */
    float getFlingVelocityX();

    /** The last fling's vertical speed in pixels per millisecond. */
    float getFlingVelocityY();

    /** Shows the view in the screen's frame; false if it was not taken. */
    boolean acceptsEvent(Object view);

    /** Hides the view in the screen's frame; false if it was not taken. */
    boolean acceptsItem(Object view);

    /** With true, the screen is shown inside a frame (the widget panel). */
    void setFrameLayout(boolean enable);
}
