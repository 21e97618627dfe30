package app.connection.socket;

import app.connection.ServerInfo;
import app.connection.StreamConnection;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.Collections;

/**
 * Listens on a TCP port; each accepted client is a SocketConnection.
 */
public class SocketServer implements ServerInfo {

    private final ServerSocket serverSocket;

    public SocketServer(int port) {
        this(port, false);
    }

    /** The rfcomm flag names a Bluetooth serial port, which TCP has no counterpart for. */
    public SocketServer(int port, boolean rfcomm) {
        try {
            serverSocket = new ServerSocket(port);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /** Blocks until a client connects; close() makes it throw. */
    @Override
    public StreamConnection accept() throws IOException {
        return new SocketConnection(serverSocket.accept());
    }

    /** The device's network address that clients reach it at, or null without a network. */
    @Override
    public String getLocalAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (IOException e) {
            // no interfaces: no network
        }
        return null;
    }

    @Override
    public int getPort() {
        return serverSocket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
