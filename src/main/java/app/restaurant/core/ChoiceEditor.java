package app.restaurant.core;

/**
 * A setting chosen from labels; the value is the chosen index.
 */
public class ChoiceEditor extends ValueEditor {

	/**
	 * The stored value is an index into labels, counting from 0.
	 */
	public ChoiceEditor(String[] labels) {
		super(labels);
	}
}
