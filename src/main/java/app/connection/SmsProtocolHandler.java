/*
 * Claims URLs starting with "sms" and opens a fresh SmsConnection, ignoring the rest of the URL.
 */
package app.connection;

import app.message.SmsConnection;

public class SmsProtocolHandler implements ProtocolHandler {
    @Override
    public boolean accepts(String url) {
        return url.startsWith("sms");
    }

    @Override
    public Connection open(String url) {
        return new SmsConnection();
    }
}
