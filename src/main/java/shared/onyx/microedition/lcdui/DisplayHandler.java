package shared.onyx.microedition.lcdui;

/**
 * The display that shows the program's screens.
 */
public interface DisplayHandler {

    /** Shows or hides the overlay over the screen (the mode switch). */
    void setOverlayVisible(boolean visible);
}
