package fendelor.apps.common;

/**
 * The running program (AppContext) under the name the statistics use.
 */
public final class Context {

	private Context() {
	}

	public static AppContext get() {
		// Null until an AppContext is made.
		return AppContext.getInstance();
	}
}
