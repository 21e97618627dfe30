package app.restaurant.platform;

/**
 * Records sound into a file.
 */
public interface Recorder extends Startable {
}
