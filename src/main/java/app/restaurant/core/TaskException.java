/*
 * Checked exception whose getReason returns the text given to the constructor.
 */
package app.restaurant.core;

public class TaskException extends Exception {

	private String message;

	public TaskException(String reason) {
		super(reason);
		this.message = reason;
	}

	public String getReason() {
		return message;
	}
}
