/*
 * Answers whether the device is online by asking the system's connectivity service on each call,
 * through a single shared instance.
 */
package javax.microedition.midlet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public class NetworkChecker {
    private static final NetworkChecker instance = new NetworkChecker();

    public static NetworkChecker getInstance() {
        return instance;
    }

    public boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network both give false rather than an exception.
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }
}
