/*
 * Declares a source that returns a value of type R on demand.
 */
package app.restaurant.core;

public interface ValueSupplier <R> {
	R getValue();
}
