package app.restaurant.core;

/**
 * Told about a download that AppEnvironment.createConnection started.
 */
public interface DownloadHandler {
}
