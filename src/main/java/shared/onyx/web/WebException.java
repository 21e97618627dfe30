package shared.onyx.web;

/**
 * A failed web request, with the error text the server gave.
 */
public class WebException extends Exception {

	public WebException(String errorText) {
		super(errorText);
	}

	public String getErrorText() {
		// The server's error text is carried as the exception message.
		return getMessage();
	}
}
