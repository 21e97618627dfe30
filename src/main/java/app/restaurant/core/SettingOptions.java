package app.restaurant.core;

/**
 * The choices of a setting, by index: the stored value is the chosen index. A range instead
 * offers the numbers from min to max in steps, and the stored value is the number.
 */
public class SettingOptions {

	public final String[] labels;

	public final int min;

	public final int max;

	public final int step;

	private String unit = "";

	public SettingOptions(String[] labels) {
		this.labels = labels;
		this.min = 0;
		// Indices run from 0 to length-1, e.g. three labels give max 2. Empty labels give max -1.
		this.max = labels.length - 1;
		this.step = 1;
	}

	protected SettingOptions(int min, int max, int step) {
		// No labels marks a range; the stored value is the number itself.
		this.labels = null;
		this.min = min;
		this.max = max;
		this.step = step;
	}

	/** The numbers from min to max in steps of step. */
	public static SettingOptions range(int min, int max, int step) {
		return new SettingOptions(min, max, step);
	}

	/** The unit shown after a range's numbers, e.g. "m". */
	public SettingOptions setUnit(String unit) {
		this.unit = unit;
		return this;
	}

	public String getUnit() {
		return unit;
	}
}
