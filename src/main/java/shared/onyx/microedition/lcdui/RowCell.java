package shared.onyx.microedition.lcdui;

import app.ui.Component;

/**
 * A cell of a form row: an item and its share (weight) of the row's width.
 */
public class RowCell {
	public final Component component;
	/**
	 * Compared with the other cells' weights; e.g. 1 and 3 give a quarter and three quarters.
	 */
	public final int weight;

	public RowCell(Component component, int weight) {
		this.component = component;
		this.weight = weight;
	}
}
