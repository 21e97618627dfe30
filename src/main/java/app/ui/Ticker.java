package app.ui;

/**
 * A line of text that runs across a screen's title while it is shown (MIDP Ticker).
 */
public class Ticker {

    private final String string;

    /**
     * Scrolls unless told otherwise.
     */
    private boolean scrolling = true;

    private boolean running;

    public Ticker(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    /** Whether the text runs (scrolls) or stands still. */
    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /** The ticker is shown from now on. */
    public void start() {
        // Only a flag: nothing here moves the text. TitleWidget.setTicker calls start and stop as
        // the ticker is shown and replaced.
        running = true;
    }

    /** The ticker is no longer shown. */
    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
