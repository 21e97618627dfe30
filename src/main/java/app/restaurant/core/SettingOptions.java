package app.restaurant.core;

/**
 * The choices of a setting, by index: the stored value is the chosen index.
 */
public class SettingOptions {

	public final String[] labels;

	public SettingOptions(String[] labels) {
		this.labels = labels;
	}
}
