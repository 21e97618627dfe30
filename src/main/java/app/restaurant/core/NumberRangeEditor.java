package app.restaurant.core;

/**
 * A setting chosen from the numbers of a range.
 */
public class NumberRangeEditor extends ValueEditor {

	private NumberRangeEditor(int min, int max, int step) {
		super(min, max, step);
	}

	/**
	 * The stored value is the number itself, from min to max.
	 */
	public static ValueEditor create(int min, int max, int step) {
		return new NumberRangeEditor(min, max, step);
	}
}
