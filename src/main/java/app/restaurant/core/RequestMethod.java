package app.restaurant.core;

/**
 * The method of a request that AppEnvironment.createConnection opens.
 */
public interface RequestMethod {
}
