package app.message;

import app.connection.Connection;
import app.service.ServiceCallback;

import javax.microedition.midlet.MIDlet;

public class SmsConnection implements Connection {


    public void setConnector(MessageListener listener) {
    }

    /**
     * Any type other than exactly "binary" yields a text message; a null type throws
     * NullPointerException.
     */
    public Message2 createMessage(String type, String address) {
        return type.equals("binary") ? new BinaryMessage(null, address) : new TextMessage(null, address);
    }

    /**
     * Sends the given message through the service callback. Only text messages are sent.
     *
     * @param msg
     */
    public void send(Message2 msg) {
        //TODO: implement sending of binary messages
        if (msg instanceof TextMessage) {
            // Looked up on every send, so a callback registered after this connection was opened
            // is still used.
            ServiceCallback serviceCallback = MIDlet.findService(ServiceCallback.class);
            // With no callback at all the message is dropped silently; binary messages are always
            // dropped.
            if (serviceCallback != null && serviceCallback.isConnected())
                serviceCallback.sendData((TextMessage) msg);
            else if (serviceCallback != null)
                serviceCallback.promptDownload();
        }
    }

    @Override
    public void close() {
    }
}
