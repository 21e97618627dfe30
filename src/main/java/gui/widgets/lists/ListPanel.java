package gui.widgets.lists;

import shared.onyx.microedition.lcdui.Panel;

/**
 * A panel that lists items of a kind; one of them can be selected.
 */
public abstract class ListPanel<T> extends Panel {
	/**
	 * Each subclass decides how the given item is selected.
	 */
	public abstract void select(T item);
}
