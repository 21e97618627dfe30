package app.connection;

import java.io.IOException;

/**
 *
 * Base interface for all streaming connections
 */
public interface Connection {
    /**
     * Closes any open streams and frees up resources allocated by this connection
     */
    void close() throws IOException;

}
