package lib.core.action;

/**
 * The group an action is listed in.
 */
public enum ActionGroup {
	/**
	 * The only group, so every action is listed in it.
	 */
	DEFAULT
}
