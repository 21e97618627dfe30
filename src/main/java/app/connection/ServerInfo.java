package app.connection;

/**
 * A server connection that can report where it listens.
 */
public interface ServerInfo extends ServerConnection {
    /**
     * Returns the ip address  and port of the currently open connection
     *
     * @return
     */
    String getLocalAddress();

    /**
     * @return the port of the currently open connection
     */
    int getPort();
}
