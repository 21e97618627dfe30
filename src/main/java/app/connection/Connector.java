package app.connection;

import app.connection.file.FileConnection;
import app.net.HttpConnection;
import app.connection.socket.SocketConnection;
import app.connection.socket.SocketServer;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Provides facility to resolve URLs into streaming connections
 */
public class Connector {

    // registered protocol handlers
    private static ArrayList<ProtocolHandler> handlers = new ArrayList<>();

    /**
     * Told of each URL before it is opened; when null, the notification is skipped.
     */
    private static ConnectionListener listener;

    public static void registerHandler(ProtocolHandler handler) {
        // Handlers are tried in registration order, so the earlier one wins when two accept the
        // same URL; duplicates are not filtered.
        handlers.add(handler);
    }

    /**
     * Opens  a new connection to the provided URI
     *
     * @param url
     * @return
     * @throws IOException
     */
    public static Connection openConnection(final String url) throws IOException {
        if (listener != null)
            listener.notifyOpen(url);

        if (url.startsWith("file")) {
            return new FileConnection(url, false);
        } else if (url.startsWith("http")) {
            HttpConnection connection = new HttpConnection();
            connection.open(url, 1, true);
            return connection;
        } else if (url.startsWith("socket://")) {
            // socket://<host>:port
            String hostAndPort = url.substring(9);
            int port = 80;
            int index = hostAndPort.indexOf(":");
            if (index >= 0) {
                port = Integer.valueOf(hostAndPort.substring(index + 1));
                hostAndPort = hostAndPort.substring(0, index);
            }
            // Trimming means a host made only of spaces also counts as empty.
            String host = hostAndPort.trim();
            if (host.length() == 0)
                // socket://:<port> create a socket server which opens up a socket listener on given port
                return new SocketServer(port);
            else
                return new SocketConnection(host, port);
        } else {
            // fall back to the registered protocol handlers
            return findHandler(url);
        }
    }

    public static Connection openConnectionMode(final String url, int mode) {
        return openConnectionWithTimeout(url, mode, true);
    }

    public static Connection openConnectionWithTimeout(final String url, int mode, boolean timeouts) {
        if (listener != null)
            listener.notifyOpen(url);

        if (url.startsWith("file")) {
            // Mode 4 selects random-access reading for files; any other mode opens plain streams.
            return new FileConnection(url, mode == 4);
        } else if (url.startsWith("http")) {
            HttpConnection connection = new HttpConnection();
            connection.open(url, mode, timeouts);
            return connection;
        } else if (url.startsWith("socket://")) {
            final int SOCKET_LEN = "socket://".length();
            final String hostPort = url.substring(SOCKET_LEN);
            int port = 80;
            // Unlike openConnection, this path never creates a server: an empty host still yields
            // a SocketConnection, and the host is not trimmed.
            int ix = hostPort.indexOf(":");
            String host = hostPort;
            if (ix >= 0) {
                host = hostPort.substring(0, ix);
                port = Integer.valueOf(hostPort.substring(ix + 1));
            }
            return new SocketConnection(host, port);
        } else {
            return findHandler(url);
        }
    }

    public static ServerInfo openServer(int port, boolean rfcomm) throws IOException {
        return new SocketServer(port, rfcomm);
    }

    private static Connection findHandler(final String url) {
        for (ProtocolHandler handler : handlers) {
            if (handler.accepts(url)) {
                return handler.open(url);
            }
        }
        return null;
    }
}
