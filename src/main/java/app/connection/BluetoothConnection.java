/*
 * Opens an RFCOMM client socket to a Bluetooth device at construction time and exposes its streams
 * as a StreamConnection. The constructor looks up the device through the platform's shared
 * adapter. On API level 10 and above it picks the insecure socket variant, and it connects at
 * once. If connecting fails, the partly built socket is closed and the IOException is rethrown
 * unchecked. The stream getters and close all act on the one socket field.
 */
package app.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import app.platform.Platform;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothConnection implements StreamConnection {

    BluetoothSocket socket;

    public BluetoothConnection(String btMacAddress, String uuid) {
        try {
            BluetoothAdapter bluetoothAdapter = Platform.getInstance().bluetoothAdapter;
            if (bluetoothAdapter != null) {
                BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(btMacAddress);
                if (bluetoothDevice != null) {
                    // Insecure RFCOMM sockets exist from GINGERBREAD_MR1 on and connect without
                    // requiring an authenticated, encrypted link.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                        socket = bluetoothDevice.createInsecureRfcommSocketToServiceRecord(UUID.fromString(uuid));
                    }
                    else {
                        socket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString(uuid));
                    }
                    // connect blocks the calling thread until the link is up or an IOException is
                    // thrown.
                    socket.connect();
                }
            }
        } catch (IOException e) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            // sneakyThrow lets the constructor throw the checked IOException without declaring it.
            throw sneakyThrow(e);
        }
    }

    @Override
    public void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Override
    public DataInputStream getDataInputStream() throws IOException {
        return new DataInputStream(socket.getInputStream());
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
