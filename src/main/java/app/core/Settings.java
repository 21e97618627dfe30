package app.core;

import app.fileio.FileTask;
import app.restaurant.core.ExecutionMode;
import app.restaurant.core.FetchCallback;
import app.restaurant.core.KeyValueStore;
import app.restaurant.core.Scheduler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The program's settings: string values by key, kept in a properties file that each change
 * rewrites, so they last across restarts.
 */
public class Settings implements KeyValueStore {

	/**
	 * Null until load. getInstance returns whatever load set last.
	 */
	private static Settings instance;

	private final String path;

	private final Properties values = new Properties();

	private Settings(String path) {
		this.path = path;
		// A missing file means empty settings; the first change creates it.
		byte[] data = FileTask.exists(path) ? FileTask.readBytes(path) : null;
		if (data != null) {
			try {
				values.load(new ByteArrayInputStream(data));
			} catch (IOException e) {
				// A file that can't be read fails the load instead of starting empty.
				throw new IllegalStateException("settings " + path, e);
			}
		}
	}

	/** Opens the settings file at the file URL (created on the first change) as the program's settings. */
	public static synchronized Settings load(String path) {
		instance = new Settings(path);
		return instance;
	}

	public static synchronized Settings getInstance() {
		return instance;
	}

	@Override
	public synchronized void putString(String key, String value) {
		// A null value throws, as Properties holds no nulls, so a key can't be cleared this way.
		values.setProperty(key, value);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			values.store(out, null);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// Every change rewrites the whole file, so many puts in a row write it many times.
		FileTask.writeBytes(path, out.toByteArray());
	}

	/** The same as putString. */
	public void put(String key, String value) {
		putString(key, value);
	}

	@Override
	public synchronized String getString(String key) {
		return values.getProperty(key);
	}

	public String get(String key) {
		return getString(key);
	}

	public void set(String key, String value) {
		putString(key, value);
	}

	/** Registers a setting: its default (unless it has a value) and how the settings list shows it. */
	public void define(String key, String defaultValue, app.restaurant.core.SettingDescriptor descriptor) {
		onyx.util.AppState.getInstance().register(key, defaultValue, descriptor);
		descriptor.sink.log(key);
	}

	/** 0 when the key is missing or not a number. */
	@Override
	public int getInt(String key) {
		try {
			// Integer.parseInt(null) throws NumberFormatException, so a missing key also gives 0.
			return Integer.parseInt(getString(key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		String value = getString(key);
		// Anything other than "true", in any case, reads as false.
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	@Override
	public synchronized boolean containsKey(String key) {
		return values.containsKey(key);
	}

	@Override
	public String getPath() {
		return path;
	}

	/**
	 * Reads url (a file or web address) in the background and hands its bytes to the callback;
	 * the cache mode "cache" first answers from the copy an earlier fetch of the url kept.
	 */
	@Override
	public void fetch(final String cacheMode, final String url, final FetchCallback callback) {
		Scheduler.schedule(() -> {
			// The cache lives in the settings themselves, so each fetch also rewrites the settings
			// file.
			String key = "cache." + url;
			try {
				String cached = getString(key);
				if ("cache".equals(cacheMode) && cached != null) {
					// ISO-8859-1 maps each byte to one char and back, so the bytes survive the
					// round trip through a string.
					callback.onFetched(cached.getBytes("ISO-8859-1"), null);
					return;
				}
				byte[] data = FileTask.readBytes(url);
				putString(key, new String(data, "ISO-8859-1"));
				callback.onFetched(data, null);
			} catch (Throwable e) {
				// Every failure, errors included, reaches the callback with null data.
				callback.onFetched(null, e);
			}
		}, ExecutionMode.DEFAULT);
	}
}
