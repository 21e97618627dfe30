package ftp.server;

/**
 * Hears of a session's events by their error level.
 */
public interface SessionListener {

    /**
     * Called once for each event, with that event's error level.
     */
    void onEvent(int errorLevel);
}
