package app.connection;

import java.util.StringTokenizer;

public class BluetoothProtocolHandler implements ProtocolHandler {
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
