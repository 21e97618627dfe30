package app.restaurant.core;

import app.core.Settings;

/**
 * A setting as the settings list shows it (a SettingEntry): group, kind, flags, title, help,
 * its editor, and the listener told the new value when the setting changes.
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
		super(group, kind, flags, title, hint, editor, listener == null ? null : new MessageSink() {
			@Override
			public void log(String key) {
				listener.valueChanged(Settings.getInstance().getString(key));
			}
		});
	}
}
