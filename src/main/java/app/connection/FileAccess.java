package app.connection;

import java.io.IOException;

/**
 * Allows access to the underlying file of the stream
 */
public interface FileAccess extends TimedConnection {

    /**
     * Returns the number of available bytes left on this stream.
     *
     * @return
     * @throws IOException
     */
    int available() throws IOException;

    /**
     * Renames the file associated with the  stream
     *
     * @param pathToRenameFrom
     * @param pathToRenameHere
     * @throws IOException
     */
    void rename(String pathToRenameFrom, String pathToRenameHere) throws IOException;

    /**
     * Creates a directory
     *
     * @param string
     * @throws IOException
     */
    void createDirectory(String string) throws IOException;

    /**
     * Translates the given path into a file uri.
     * @param fileURI file uri
     *
     * @return the file uri
     *
     * @throws IOException if the path could not be resolved.
     */
    String resolvePath(String fileURI) throws IOException;
    
}
