package app.restaurant.core;

/**
 * Describes a setting for the settings list: its group, kind and flags, title, hint and choices,
 * and the sink that is told the setting's key when its value is to be read again.
 */
public class SettingEntry {

	public final SettingGroup group;

	public final int kind;

	public final int flags;

	public final String title;

	public final String hint;

	public final SettingOptions options;

	public final MessageSink sink;

	/**
	 * options is null for settings made without an editor, e.g. through the short
	 * SettingDescriptor constructor.
	 */
	public SettingEntry(SettingGroup group, int kind, int flags, String title, String hint, SettingOptions options,
			MessageSink sink) {
		this.group = group;
		this.kind = kind;
		this.flags = flags;
		this.title = title;
		this.hint = hint;
		this.options = options;
		this.sink = sink;
	}
}
