package app.service;

import app.message.TextMessage;

/**
 * A registered service that sends text messages for the program through another app's messaging
 * service (see MIDlet.addService).
 */
public interface ServiceCallback {
    /** Whether the messaging service is bound. */
    boolean isConnected();

    /** Whether binding the messaging service was started. */
    boolean isBindStarted();

    /** Binds again when an earlier bind never connected. */
    void rebind();

    /**
     * Sends the message through the messaging service; while that service is not there,
     * promptDownload is called instead.
     */
    void sendData(TextMessage message);

    /** The service's reply, or null. */
    ReplyBundle fetchReply();

    /** Fetches the service's files into the cache folder. */
    void downloadFiles();

    /** Called instead of sendData while the service is not there: offers to download it. */
    void promptDownload();
}
