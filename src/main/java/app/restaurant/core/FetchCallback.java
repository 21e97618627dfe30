package app.restaurant.core;

/**
 * Receives what KeyValueStore.fetch read, or why it failed.
 */
public interface FetchCallback {

	/**
	 * data holds the bytes read; error is set when the fetch failed.
	 */
	void onFetched(byte[] data, Throwable error);
}
