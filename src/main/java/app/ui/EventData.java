package app.ui;

/**
 * Data that comes with an event to a list screen.
 */
public interface EventData {
}
