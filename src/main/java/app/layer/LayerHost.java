package app.layer;

/**
 * The screen that holds layers, as its layers see it: its size, its repaint and its animations.
 */
public interface LayerHost {

    int getScreenWidth();

    int getScreenHeight();

    /** Repaints the screen now, even while it animates. */
    void repaintNow();

    /** Whether the top layer shows an Android view. */
    boolean hasTopLayerTag();

    /** Runs the animation; only the layers above the anchor are painted over its frames. */
    void showAnimation(Object animation, Layer anchor);

    /** Runs the animation (null stops the running one). */
    void setAnimation(Object animation);

    boolean hasAnimation();

    void pauseAnimations();
}
