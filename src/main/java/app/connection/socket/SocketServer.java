package app.connection.socket;

import app.connection.ServerInfo;
import app.connection.StreamConnection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.ServerSocket;

import javax.microedition.midlet.MIDlet;

/**
 * Listens on a TCP port; each accepted client is a SocketConnection.
 */
public class SocketServer implements ServerInfo {

    private final ServerSocket serverSocket;

    public SocketServer(int port) {
        // Plain TCP, without rfcomm.
        this(port, false);
    }

    /** The rfcomm flag names a Bluetooth serial port, which TCP has no counterpart for. */
    public SocketServer(int port, boolean rfcomm) {
        try {
            // Port 0 lets the system pick a free port, which getPort then reports.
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

    /**
     * The device's address on its active network (its WLAN address, say) that clients reach it
     * at, or null without a network.
     */
    @Override
    public String getLocalAddress() {
        ConnectivityManager manager = (ConnectivityManager) MIDlet.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties link = manager.getLinkProperties(manager.getActiveNetwork());
        if (link != null) {
            for (LinkAddress address : link.getLinkAddresses()) {
                // Only an IPv4 address other than loopback is given, and the first one found wins.
                if (address.getAddress() instanceof Inet4Address && !address.getAddress().isLoopbackAddress()) {
                    return address.getAddress().getHostAddress();
                }
            }
        }
        return null;
    }

    @Override
    public int getPort() {
        // The bound port. It differs from the requested one when 0 was asked for.
        return serverSocket.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        // Also makes a blocked accept throw.
        serverSocket.close();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
