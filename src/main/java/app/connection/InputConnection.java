package app.connection;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *
 * Allows to read data from input streams
 */
public interface InputConnection extends Connection {
    /**
     * Gets an input stream for this connection.
     *
     * @throws IOException
     */
    InputStream getInputStream() throws IOException;


    /**
     * Each call wraps the stream anew; callers should keep one wrapper to avoid losing buffered
     * data.
     */
    DataInputStream getDataInputStream() throws IOException;


}
