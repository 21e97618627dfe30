package ftp.server;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes a session's streams where a failure to close has nothing left to spoil.
 */
class Closeables {

    static void closeQuietly(Closeable in) {
        if (in != null) {
            // A failing close is ignored: the stream is of no further use either way.
            try { in.close(); } catch (IOException e) { }
        }
    }

    /**
     * Closing the reply channel also ends the control connection.
     */
    static void closeOutputQuietly(InputConnection output) {
        if (output != null) {
            try { output.close(); } catch (IOException e) { }
        }
    }
}
