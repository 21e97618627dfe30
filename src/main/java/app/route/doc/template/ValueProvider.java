package app.route.doc.template;

/**
 * Answers the values a document template names by key (null for an unknown key).
 */
public interface ValueProvider {

	/**
	 * Returning null keeps the "${key}" text in the filled template.
	 */
	String getValue(String key);
}
