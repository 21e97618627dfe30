package gui.toolkit.widget.items;

import app.ui.Bitmap2;
import app.ui.ChoiceItem;

/**
 * A form item that shows labelled entries; setEntry changes an entry's text and icon.
 */
public abstract class LabelItem extends ChoiceItem {
	/**
	 * Replaces the text and icon of the entry at index.
	 */
	public abstract void setEntry(int index, String text, Bitmap2 icon);
}
