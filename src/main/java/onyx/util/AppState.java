package onyx.util;

import java.util.LinkedHashMap;
import java.util.Map;

import app.core.Settings;
import app.restaurant.core.SettingEntry;

/**
 * The settings the program registers at run time: each key has its default in the program's
 * settings (app.core.Settings) and an entry whose sink re-reads the value on refresh.
 */
public class AppState {

    /**
     * Made lazily by getInstance under the class lock, so there is one per process.
     */
    private static AppState instance;

    /**
     * A linked map keeps registration order, so refresh tells the sinks in the order their
     * settings were registered.
     */
    private final Map<String, SettingEntry> entries = new LinkedHashMap<String, SettingEntry>();

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    /** Keeps the entry for the key and stores the default unless the key has a value already. */
    public synchronized void register(String key, String defaultValue, SettingEntry entry) {
        Settings settings = Settings.getInstance();
        // A value already stored, such as one set earlier, is kept; only a missing key gets the
        // default.
        if (!settings.containsKey(key)) {
            settings.putString(key, defaultValue);
        }
        // Registering a key again replaces its entry.
        entries.put(key, entry);
    }

    /** The entry registered for the key, or null. */
    public synchronized SettingEntry getEntry(String key) {
        return entries.get(key);
    }

    /** Sets a registered setting (as the settings list does) and tells its sink. */
    public void change(String key, String value) {
        // The value is stored before the sink is told, so the sink reads the new value.
        Settings.getInstance().putString(key, value);
        SettingEntry entry = getEntry(key);
        if (entry != null && entry.sink != null) {
            entry.sink.log(key);
        }
    }

    /** Tells the sink of every registered setting to read its key again. */
    public synchronized void refresh() {
        for (Map.Entry<String, SettingEntry> e : entries.entrySet()) {
            // Every entry here must carry a sink: unlike change, this loop does not skip a null
            // one.
            e.getValue().sink.log(e.getKey());
        }
    }
}
