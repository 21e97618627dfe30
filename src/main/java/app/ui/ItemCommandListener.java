package app.ui;

/**
 * Hears a command chosen on a form item.
 */
public interface ItemCommandListener {

	/**
	 * item is the form the command was chosen on.
	 */
	void itemCommand(Item command, FormItem item);
}
