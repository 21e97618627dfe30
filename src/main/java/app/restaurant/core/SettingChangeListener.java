package app.restaurant.core;

/**
 * Hears a setting's new value.
 */
public interface SettingChangeListener {

	/**
	 * From SettingDescriptor, called only for a changed, non-null value.
	 */
	void valueChanged(String value);
}
