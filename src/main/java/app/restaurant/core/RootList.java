package app.restaurant.core;

/**
 * A list of storage roots.
 */
public class RootList<T> extends ObjectList<T> {
}
