package app.fileio;

import java.io.IOException;

/**
 * An HTTP request that failed with an answer of the server.
 */
public class HttpException extends IOException {

	/**
	 * The message holds the server's answer; it is caught like any IOException.
	 */
	public HttpException(String message) {
		super(message);
	}
}
