package shared.onyx.microedition.lcdui;

import android.view.View;
import android.widget.LinearLayout;

import app.ui.ChoiceItem;

/**
 * A form item that shows items side by side in one row, each cell as wide as its weight says.
 */
public class RowItem extends ChoiceItem {
	public final RowCell[] cells;

	public RowItem(RowCell[] cells) {
		this.cells = cells;
		LinearLayout row = getLayout();
		for (RowCell cell : cells) {
			// Width 0 with a weight makes LinearLayout share the row by weight alone; e.g. weights
			// 1 and 2 give a third and two thirds.
			row.addView(cell.component.getAndroidView(), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, cell.weight));
		}
	}

	@Override
	public View getView() {
		// The row layout itself stands as the item's view.
		return getLayout();
	}
}
