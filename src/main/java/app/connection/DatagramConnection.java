package app.connection;

import java.io.IOException;

/**
 * Interface for clients and server to send and receive streams of data
 */
public interface DatagramConnection extends StreamConnection {
    /**
     * Returns data from a received datagram.
     *
     * @return
     * @throws IOException
     */
    public String receive() throws IOException;
    /**
     * Returns true if this connection is still open or false if it is closed.
     *
     * @return
     */
    boolean isOpen();

    /**
     * Sends data to the connection.
     * @param b - data to send.
     * @param length - length of the data.
     * @throws IOException
     */
    void send(byte[] b, int length) throws IOException;
}
