/*
 * Declares a conversion of a value of type T to a primitive int.
 */
package app.restaurant.core;

public interface IntConverter<T> {
	public int applyAsInt(T val);
}
