package app.restaurant.core;

/**
 * A file, device or service that was looked for is not there.
 */
public class ResourceMissingException extends Exception {

	/** The message is the template with its '@' replaced by the value, e.g. the missing path. */
	public ResourceMissingException(String template, String value) {
		super(StringUtils.fillPlaceholder(template, value));
	}

	/**
	 * The message is used as given; no placeholder is filled.
	 */
	public ResourceMissingException(String message) {
		super(message);
	}
}
