package app.ui;

import shared.onyx.microedition.lcdui.FormStyle;

/**
 * A form of one item whose commands go to an ItemCommandListener.
 */
public class FormItem extends BaseForm implements ItemListener {
	private ItemCommandListener commandListener;

	public FormItem(String title) {
		super(title, FormStyle.STANDARD);
		// The form hears its own commands and passes them on.
		setItemListener(this);
	}

	public void setItemCommandListener(ItemCommandListener listener) {
		commandListener = listener;
	}

	@Override
	public void onItemAction(Item item, WidgetView view) {
		// Without a command listener a chosen command does nothing.
		if (commandListener != null) {
			commandListener.itemCommand(item, this);
		}
	}
}
