package app.service;

import app.message.TextMessage;

/**
 * A registered service that sends text messages for the program (see MIDlet.addService).
 */
public interface ServiceCallback {
    boolean isReady();

    void sendText(TextMessage message);

    /** Called instead of sendText while the service is not ready. */
    void handleUnavailable();
}
