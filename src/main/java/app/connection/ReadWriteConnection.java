package app.connection;

/**
 *
 * Allows to write data to streams and read from data streams
 */
public interface ReadWriteConnection extends StreamConnection {

}
