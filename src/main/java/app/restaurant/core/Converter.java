/*
 * Declares a one-method conversion from a value of type T to a result of type R.
 */
package app.restaurant.core;

public interface Converter<T, R> {
	R convert(T val);
}
