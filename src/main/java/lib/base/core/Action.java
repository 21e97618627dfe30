package lib.base.core;

/**
 * Something the user can have done, e.g. from a menu entry or a popup's button.
 */
public interface Action {
	/**
	 * Called each time the user chooses the action.
	 */
	void perform();
}
