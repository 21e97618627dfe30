package core.lib.util;

/**
 * Is handed a result when it is ready (a loaded list, a chosen map).
 */
public interface Callback<T> {
	/**
	 * Receives the finished result; what the value holds is up to whoever passes the callback.
	 */
	void apply(T value);
}
