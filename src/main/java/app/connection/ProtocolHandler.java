package app.connection;

/**
 * Handler for new connection types
 */
public interface ProtocolHandler {
    /**
     * Returns true if the protocol handler handles the given url
     *
     * @param url
     * @return true if the given url is handled by the protocol handler.
     */
    boolean accepts(String url);

    /**
     * Open a connection with this handler for the given url
     *
     * @param url
     * @return the opened connection
     */
    Connection open(String url);
}
