package app.connection;

import java.io.IOException;

/**
 * Marks a connection as Server connection from which sub streams are requested
 *
 */

public interface ServerConnection extends Connection {
    /**
     * Waits for the next incoming connection to this server
     * @return
     * @throws IOException
     */
    StreamConnection accept() throws IOException;
}
