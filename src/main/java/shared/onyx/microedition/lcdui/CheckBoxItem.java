package shared.onyx.microedition.lcdui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import javax.microedition.midlet.MIDlet;

import app.ui.Bitmap2;
import app.ui.Component;
import gui.toolkit.widget.items.LabelItem;

/**
 * A form item with a check box and its label, holding the data it stands for; each change of
 * the box is told to onStateChanged.
 */
public class CheckBoxItem extends LabelItem {
	public final Object data;
	/**
	 * The box is made on the program's context when the item is built.
	 */
	private final CheckBox box = new CheckBox(MIDlet.getContext());

	/** The label, the data and whether the item is drawn wide (with a border). */
	public CheckBoxItem(String label, Object data, boolean wide) {
		this.data = data;
		box.setText(label);
		// Fires for taps and for setChecked alike, so onStateChanged also runs when code changes
		// the box's state.
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				onStateChanged(CheckBoxItem.this);
			}
		});
		setBorderEnabled(wide);
	}

	/** A plain (not wide) item with the label and the data. */
	public CheckBoxItem(String label, Object data) {
		this(label, data, false);
	}

	@Override
	public View getView() {
		return box;
	}

	public boolean isChecked() {
		return box.isChecked();
	}

	public void setChecked(boolean checked) {
		box.setChecked(checked);
	}

	/** The label (entry 0) shows the text. */
	@Override
	public void setEntry(int index, String text, Bitmap2 icon) {
		// Index and icon play no part; any index replaces the one label.
		box.setText(text);
	}

	/** The box was checked or unchecked. */
	public void onStateChanged(Component item) {
	}
}
