package lib.core.action;

/**
 * Where an action was chosen: the screen or panel that runs it.
 */
public class ActionContext {
	/**
	 * Untyped, so callers cast it to the screen or panel they expect.
	 */
	public final Object source;

	public ActionContext(Object source) {
		this.source = source;
	}
}
