package fendelor.apps.common;

/**
 * An error to show to the user; a fatal one means the work that failed cannot go on.
 */
public class ErrorInfo {
	/**
	 * Starts with no message and not fatal; showError then falls back to its default text.
	 */
	private String message;
	private boolean fatal;

	public void setFatal(boolean fatal) {
		this.fatal = fatal;
	}

	public boolean isFatal() {
		return fatal;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
