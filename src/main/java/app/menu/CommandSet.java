package app.menu;

import java.util.Vector;

import app.ui3.AppMain;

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
			// Several commands added first end up in the reverse of their adding order.
			commands.insertElementAt(command, 0);
		} else {
			commands.addElement(command);
		}
	}

	public Vector<Command> getCommands() {
		// The live list; callers changing it should call refresh.
		return commands;
	}

	public boolean isShowing() {
		return showing;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}

	/** The commands changed: a menu being shown is drawn again with them. */
	public void refresh() {
		// Repaints only a menu being shown, and only once the app and its canvas exist.
		if (showing && AppMain.current != null && AppMain.current.canvas != null) {
			AppMain.current.canvas.repaint();
		}
	}
}
