package app.connection;

import java.util.StringTokenizer;

public class BluetoothProtocolHandler implements ProtocolHandler {
    /** The serial port profile, the service of a Bluetooth GPS. */
    private static final String SERIAL_PORT = "00001101-0000-1000-8000-00805F9B34FB";

    @Override
    public boolean accepts(String url) {
        return url.startsWith("btspp");
    }

    @Override
    public Connection open(String url) {
        Connection connection = null;
        StringTokenizer tokenizer = new StringTokenizer(url, ";");
        String address = null, uuid = null, name = null;

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            if (token.startsWith("btspp://")) {
                address = token.substring(8);
                // A JSR-82 URL names a channel after the address ("btspp://<addr>:1"); Android
                // connects by service UUID, so such a URL reaches the serial port service.
                if (address.length() > 17) {
                    address = address.substring(0, 17);
                    uuid = SERIAL_PORT;
                }
            }
            else if (token.startsWith("name=")) {
                name = token.substring(5);
            }
            else if (token.startsWith("uuid=")) {
                uuid = token.substring(5);
            }
        }

        // Without both address and uuid no connection is made and null is returned.
        if (address != null && uuid != null) {
            connection = new BluetoothConnection(address, uuid);
        }
        return connection;
    }
}
