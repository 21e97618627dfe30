package app.core.route;

/**
 * How a position is put on a route.
 */
public enum MatchMode {
	/**
	 * The only mode there is; every Matcher.match call passes it.
	 */
	DEFAULT
}
