package app.menu;

/**
 * A command of a menu: its id or title, icon, help text and what it runs.
 */
public class Command {
	private final Object id;
	private final String icon;
	private final CommandListener listener;
	private String helpText;

	public Command(Object id, CommandListener listener) {
		this(id, null, listener);
	}

	public Command(String title, String icon, CommandListener listener) {
		// The cast selects the private constructor; without it this call would name this
		// constructor itself.
		this((Object) title, icon, listener);
	}

	private Command(Object id, String icon, CommandListener listener) {
		this.id = id;
		this.icon = icon;
		this.listener = listener;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	public String getHelpText() {
		return helpText;
	}

	public String getIcon() {
		return icon;
	}

	/** The label the menu shows: the title, or the id's text. */
	public String getLabel() {
		// A null id gives the label "null".
		return String.valueOf(id);
	}

	public void execute(Object source) {
		listener.onExecute(source);
	}
}
