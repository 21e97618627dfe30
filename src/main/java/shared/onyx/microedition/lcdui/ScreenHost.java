package shared.onyx.microedition.lcdui;

/**
 * A screen as the display's content sees it: its place in the stack of content views and whether
 * what lies below shows through it.
 */
public interface ScreenHost {

    /**
     * The screen's place in the stack of content views.
     */
    int getLayerZPosition();

    boolean isTransparent();
}
