package app.connection.socket;

import app.connection.DatagramConnection;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A TCP connection: a client socket to host:port, or a socket a SocketServer accepted.
 */
public class SocketConnection implements DatagramConnection {

    private final Socket socket;

    /** Connects at once; a failure is rethrown unchecked, as the Connector's methods declare none. */
    public SocketConnection(String host, int port) {
        try {
            // The connection opens here, so a refused or unknown host fails the constructor.
            socket = new Socket(host, port);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    SocketConnection(Socket socket) {
        this.socket = socket;
    }

    /** Returns where the data comes from: the peer's address and port. */
    @Override
    public String receive() {
        return socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
    }

    @Override
    public boolean isOpen() {
        return socket.isConnected() && !socket.isClosed();
    }

    @Override
    public void send(byte[] data, int length) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(data, 0, length);
        // Flushed at once, so each send leaves without waiting for more data.
        out.flush();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Override
    public DataInputStream getDataInputStream() throws IOException {
        // Each call wraps the same socket stream anew.
        return new DataInputStream(socket.getInputStream());
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is not checked at run time, so the checked exception leaves unchanged. The
        // return type only lets callers write "throw".
        throw (T) thrown;
    }
}
