package app.restaurant.core;

/**
 * The list the program collects its results in.
 */
public class ItemList<T> extends ObjectList<T> {
}
