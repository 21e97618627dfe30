package app.message;

/**
 * Told about incoming messages of a message connection.
 */
public interface MessageListener {
}
