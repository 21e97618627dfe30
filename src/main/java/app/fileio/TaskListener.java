package app.fileio;

/**
 * Listens to an archive extraction.
 */
public interface TaskListener {
}
