package app.restaurant.core;

import java.io.InputStream;
import java.util.Properties;

/**
 * Properties read from a stream in the Java properties format ("key=value" lines).
 */
public class PropertyStore {

	private final Properties properties = new Properties();

	public void load(InputStream in) {
		try {
			properties.load(in);
		} catch (java.io.IOException e) {
			// The stream is not closed here; a read failure is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	/** The value of the key, or null. */
	public String getProperty(String key) {
		return properties.getProperty(key);
	}
}
