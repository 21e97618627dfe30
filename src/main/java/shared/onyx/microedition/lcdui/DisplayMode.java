package shared.onyx.microedition.lcdui;

/**
 * How a list screen presents itself: its view mode (see app.ui.ListScreen).
 */
public class DisplayMode implements VisualisationMode {

    /** Makes the display mode of a view mode. */
    public static class Factory {

        public DisplayMode create(int viewMode) {
            return new DisplayMode(viewMode);
        }
    }

    /**
     * Shared factory; each create call makes a new object, even for the same view mode.
     */
    public static final Factory FACTORY = new Factory();

    /** The mode of a list shown as a dialog. */
    public static final DisplayMode DEFAULT = new DisplayMode(0);

    public final int viewMode;

    public DisplayMode(int viewMode) {
        this.viewMode = viewMode;
    }
}
