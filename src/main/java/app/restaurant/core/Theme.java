package app.restaurant.core;

/**
 * The look of the program, as AppEnvironment hands it out.
 */
public interface Theme {
}
