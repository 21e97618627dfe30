package fendelor.apps.common;

/**
 * What the user did that a panel or map is told of: a named event with an optional value.
 */
public class UiEvent {
	/**
	 * The kind of event, e.g. "action" with the Action that ran as the value.
	 */
	public final String name;
	public final Object value;

	public UiEvent(String name, Object value) {
		this.name = name;
		this.value = value;
	}
}
