package app.restaurant.core;

/**
 * How a setting's value is chosen: from labels (by index) or from a range of numbers.
 */
public class ValueEditor extends SettingOptions {

	/**
	 * The value is chosen by its label's index.
	 */
	public ValueEditor(String[] labels) {
		super(labels);
	}

	/**
	 * The value is a number from min to max by step.
	 */
	protected ValueEditor(int min, int max, int step) {
		super(min, max, step);
	}
}
