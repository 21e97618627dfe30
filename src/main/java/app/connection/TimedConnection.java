package app.connection;

/**
 * Streaming connection which provides information about last time data was written by this connection
 */
public interface TimedConnection extends StreamConnection {
    /**
     * Gets the time stamp of the last time this stream was written to.
     *
     * @return - timestamp in milli seconds of the last time the stream was written to
     */
    long getLastModified();
}
