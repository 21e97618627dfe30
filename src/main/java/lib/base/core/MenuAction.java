package lib.base.core;

import app.menu.Command;

/**
 * A menu entry that performs its action when chosen.
 */
public class MenuAction extends Command {

	public MenuAction(String label, final Action action) {
		// The command's source is not read; each choice calls action.perform.
		super(label, null, source -> action.perform());
	}
}
