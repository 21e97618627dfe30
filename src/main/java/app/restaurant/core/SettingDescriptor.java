package app.restaurant.core;

import app.core.Settings;

/**
 * A setting as the settings list shows it (a SettingEntry): group, kind, flags, title, help,
 * its editor, and the listener told the new value when the setting changes (its sink reads the
 * value when told, first at its definition).
 */
public class SettingDescriptor extends SettingEntry {

	public SettingDescriptor(SettingGroup group, int kind, int flags, String title, String hint) {
		this(group, kind, flags, title, hint, null);
	}

	public SettingDescriptor(SettingGroup group, int kind, int flags, String title, String hint, ValueEditor editor) {
		this(group, kind, flags, title, hint, editor, null);
	}

	public SettingDescriptor(SettingGroup group, int kind, int flags, String title, String hint, ValueEditor editor,
			final SettingChangeListener listener) {
		// The editor is passed as the options, so every ValueEditor is a SettingOptions.
		super(group, kind, flags, title, hint, editor, new MessageSink() {
			private String last;

			/** The first reading only records the value; a later one that differs is a change. */
			@Override
			public void log(String key) {
				String value = Settings.getInstance().getString(key);
				String before = last;
				last = value;
				// A null value is not reported but is kept as last, so the next non-null reading
				// only records again.
				if (before != null && value != null && !value.equals(before) && listener != null) {
					listener.valueChanged(value);
				}
			}
		});
	}
}
