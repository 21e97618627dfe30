/*
 * Declares a string-keyed preference store with typed reads, a key check, its path and a
 * callback-based URL fetch.
 */
package app.restaurant.core;

public interface KeyValueStore {

	void putString(String key, String value);

	String getString(String key);

	int getInt(String key);

	boolean getBoolean(String key, boolean defaultValue);

	boolean containsKey(String key);
	
	String getPath();

	void fetch(String cacheMode, String url, FetchCallback callback);
}
