package app.menu;

import java.util.Vector;

/**
 * The commands of one of the screen's menus, in the order they were added; knows whether the
 * menu is being shown.
 */
public class CommandSet {
	private final Vector<Command> commands = new Vector<>();
	private boolean showing;

	/** Adds the command; with first set it goes before the ones already there. */
	public void add(Command command, boolean first) {
		if (first) {
			commands.insertElementAt(command, 0);
		} else {
			commands.addElement(command);
		}
	}

	public Vector<Command> getCommands() {
		return commands;
	}

	public boolean isShowing() {
		return showing;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}
}
