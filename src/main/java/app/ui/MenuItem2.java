/*
 * Turns a ListItem into a menu entry, with display text that may carry a difficulty prefix and a
 * numeric type code taken from the item's text, submenu, options, toggle flag and style. A second
 * constructor builds a plain action entry. Equality, hash code and toString all use only the
 * label.
 */
package app.ui;

import java.util.ArrayList;

import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ListItem;

public class MenuItem2 {
	String label;
	String text;
	int style;
	Bitmap2 action;
	Bitmap2 submenu;
	boolean expanded;
	int type;
	Item[] options;
	boolean hasOptions;
	ArrayList<MenuItem2> children;
	int position = -1;
	ListItem source;
	/** Ticked in a multiple-choice list. */
	boolean checked;

	public MenuItem2(ListItem cmd) {
		// Example: difficulty 2 gives StringTable.difficultyLabel followed by ":2 "; a negative
		// difficulty leaves the prefix empty.
		String p = "";
		if (cmd.difficulty >= 0) {
			p = ":" + cmd.difficulty + " ";
			p = StringTable.difficultyLabel + p;
		}
		label = cmd.label;
		// With no item text, text becomes the prefix alone, or null when there is no prefix.
		text = cmd.text != null ? p + cmd.text : (p.length() > 0 ? p : null);
		style = cmd.style;
		action = cmd.action;
		submenu = cmd.submenu;
		options = cmd.options;
		type = (action != null) ? 1 : 0;
		position = cmd.position;

		source = cmd;

		final boolean hasOptions2 = (options != null && options.length > 0);
		hasOptions = (source != null && source.hasOptions) || hasOptions2;
		// Empty text with a submenu or options gives type 4; text with either gives 7 when style >
		// -1, otherwise 5; a toggle gives 3; all other cases give 6 or 2 by style. Empty text
		// alone keeps 1 or 0.
		if (text == null || text.length() <= 0) {
			if (submenu != null || hasOptions) {
				type = 4;
			}
		} else {
			if (submenu != null || hasOptions) {
				type = (style > -1) ? 7 : 5;
			} else {
				if (cmd.toggle) {
					type = 3;
				} else {
					type = (style > -1) ? 6 : 2;
				}
			}
		}
	}

	public String getLabel() {
		return label;
	}

	public boolean equals(Object other) {
		if (other instanceof MenuItem2) {
			String l = ((MenuItem2) other).label;
			return label.equals(l);
		}
		return false;
	}

	public int hashCode() {
		return label.hashCode();
	}

	public String toString() {
		return label;
	}

	public MenuItem2(String label, Bitmap2 action) {
		this.label = label;
		this.text = null;
		style = -1;
		this.action = action;
		submenu = null;
		this.type = (this.action != null) ? 1 : 0;
	}

}
