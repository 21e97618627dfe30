package lib.core.action;

import shared.onyx.microedition.lcdui.MenuItem;

/**
 * A menu entry that does something when chosen: it is offered while isEnabled says so and runs
 * execute with the context and the entry it was chosen through.
 */
public abstract class Action extends MenuItem {
	/**
	 * The group it is listed in, fixed when the action is made.
	 */
	public final ActionGroup group;

	public Action(String label, ActionGroup group) {
		super(label, null, null);
		this.group = group;
	}

	public boolean isEnabled() {
		// Enabled unless a subclass says otherwise.
		return true;
	}

	public abstract Object execute(ActionContext context, MenuItem item);
}
