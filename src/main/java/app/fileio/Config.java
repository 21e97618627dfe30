package app.fileio;

import app.core.Settings;

/**
 * The program's configuration as the settings hold it, e.g. the address of the map server.
 */
public class Config {

	/** The base address of the server that holds the current map files. */
	public static final String SERVER_URL_KEY = "map.server.url";

	/**
	 * Created eagerly; it holds no state, so one shared instance serves all callers.
	 */
	private static final Config instance = new Config();

	public static Config getInstance() {
		return instance;
	}

	/** The setting's value, or null. */
	public String getSetting(String key) {
		Settings settings = Settings.getInstance();
		// Without a settings instance every key reads as null.
		return settings == null ? null : settings.getString(key);
	}
}
