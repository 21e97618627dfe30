package app.fileio;

import app.core.Settings;

/**
 * The addresses of the servers the program talks to, each kept in a setting.
 */
public class ServerConfig {
	/** The setting of the tour service's address. */
	public static final String TOUR_API = "tour.server";

	/**
	 * One shared, stateless instance; addresses are read anew on each call.
	 */
	private static final ServerConfig instance = new ServerConfig();

	public static ServerConfig getInstance() {
		return instance;
	}

	/** The address the setting holds, or null when none is set. */
	public String resolve(String key) {
		Settings settings = Settings.getInstance();
		// Without settings every address is null, so callers must cope with no server.
		return settings != null ? settings.getString(key) : null;
	}
}
