package fendelor.apps.common;

import java.util.Vector;

import app.menu.Command;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.ListScreen;
import app.ui.WidgetView;
import app.ui3.AppMain;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ListItem;
import shared.onyx.microedition.lcdui.ViewMode;

/**
 * A menu of commands (e.g. the menu registry's): a row a command, with its help text under it
 * when withHelp is set; choosing one goes back to the map screen and runs it.
 */
public class CommandsMenu extends ListScreen {
	private final Vector<Command> commands;

	public CommandsMenu(Vector<Command> commands, boolean withHelp) {
		super(StringTable.appCommandsTitle, ViewMode.DEFAULT);
		// The commands are copied, so later changes to the caller's vector cannot shift the rows
		// out of step with the commands.
		this.commands = new Vector<>(commands);
		for (Command command : this.commands) {
			addItemToAdapter(new ListItem(command.getLabel(), null, withHelp ? command.getHelpText() : null));
		}
		setListener(new ItemListener() {
			@Override
			public void onItemAction(Item item, WidgetView view) {
				int index = getSelectedIndex();
				// An index outside the commands, such as -1 for nothing selected, does nothing.
				if (index >= 0 && index < CommandsMenu.this.commands.size()) {
					// The menu closes and the map screen shows before the command runs, so any
					// screen the command opens comes on top.
					close();
					AppMain.getDisplay().show(AppContext.getInstance().getGui());
					CommandsMenu.this.commands.elementAt(index).execute(CommandsMenu.this);
				}
			}
		});
	}

	public void show() {
		AppMain.getDisplay().show(this);
	}
}
