package app.connection;

/**
 * Base interface for Connection listeners
 */
public interface ConnectionListener {
    /**
     * Called before the connection is created, so it also fires for URLs that then fail to open.
     */
    void notifyOpen(String url);
}
