package ftp.server;

import app.connection.DatagramConnection;

import java.io.IOException;

/**
 * The control connection as the session answers through it: each reply goes out as UTF-8 at once.
 */
public class InputConnection {

    private final DatagramConnection socket;
    private final FtpServerConfig config;

    public InputConnection(DatagramConnection socket, FtpServerConfig config) {
        this.socket = socket;
        this.config = config;
    }

    public void write(String reply) throws IOException {
        // Logged without the trailing CRLF.
        config.getLogger().debug("FTP-Reply: " + reply.trim());
        byte[] data = reply.getBytes("UTF-8");
        // Each reply goes out whole in one send; the length counts UTF-8 bytes, not characters.
        socket.send(data, data.length);
    }

    /** Closing the reply channel ends the control connection. */
    public void close() throws IOException {
        socket.close();
    }
}
