package app.connection;

/**
 * StreamConnection provides a full duplex read and write channel for an application
 */
public interface StreamConnection extends InputConnection, OutputConnection {
}
