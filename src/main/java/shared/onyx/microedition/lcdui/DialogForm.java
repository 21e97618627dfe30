package shared.onyx.microedition.lcdui;

import java.util.Vector;

import app.ui.Component;
import app.ui.Model;
import app.ui3.AppMain;

/**
 * A dialog of form items under a title: it shows on a form (Model) it is attached to; items
 * appended before that go onto the form when it is attached.
 */
public class DialogForm {
	private final String title;
	private final Vector<Component> items = new Vector<>();
	private Model model;

	public DialogForm(String title, Component[] items) {
		this.title = title;
		for (Component item : items) {
			this.items.addElement(item);
		}
	}

	public void append(Component item) {
		items.addElement(item);
		// Once attached, appended items go onto the form as well as into the list.
		if (model != null) {
			model.append(item);
		}
	}

	/** Puts the dialog's items on the form. */
	public void attachTo(Model model) {
		// Attaching to a second form appends every item there again; later appends go to the
		// latest form.
		this.model = model;
		for (Component item : items) {
			model.append(item);
		}
	}

	/** Shows the dialog on a form of its own. */
	public void show() {
		Model form = new Model(title);
		attachTo(form);
		AppMain.getDisplay().show(form);
	}
}
