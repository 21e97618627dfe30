package app.menu;

import java.util.Vector;

import app.actions.ToggleAction;
import lib.core.action.ActionContext;

/**
 * The switches the plug-ins register (e.g. overlays on and off); the quick commands menu lists
 * them as commands, each running its switch.
 */
public class MenuRegistry {
	private final Vector<ToggleAction> actions = new Vector<>();

	public void register(ToggleAction action) {
		// No duplicate check: a switch registered twice gives two commands.
		actions.addElement(action);
	}

	public Vector<ToggleAction> getActions() {
		return actions;
	}

	/** A command for each switch, in the order they were registered. */
	public Vector<Command> getMenuCommands() {
		Vector<Command> commands = new Vector<>();
		for (final ToggleAction action : actions) {
			// The command's label is the switch's id.
			commands.addElement(new Command(action.getId(), new CommandListener() {
				@Override
				public void onExecute(Object source) {
					// The chosen command's source goes into the action context; the second
					// argument is always null here.
					action.execute(new ActionContext(source), null);
				}
			}));
		}
		return commands;
	}
}
