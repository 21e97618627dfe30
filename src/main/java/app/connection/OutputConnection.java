package app.connection;

import java.io.IOException;
import java.io.OutputStream;

/**
 *   Methods to support opening an output stream
 */
public interface OutputConnection extends Connection {
    /**
     * Gets an output stream for this connection.
     *
     * @throws java.io.IOException
     */
    OutputStream getOutputStream() throws IOException;

}
