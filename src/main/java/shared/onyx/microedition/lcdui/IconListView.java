package shared.onyx.microedition.lcdui;

import android.widget.RadioGroup;

import app.restaurant.core.Transformer;
import app.ui.Bitmap2;
import app.ui.Component;
import app.ui.SelectionItem;

/**
 * A choice of one of the items, each shown with its name, icon and hint (the transformers give
 * them), under a label. The first item is the list's "none" entry, which setShowNone hides.
 * A change of the choice by the user is told to onSelectionChanged while getSelected still gives
 * the old one; select changes it without telling.
 */
public class IconListView {
	private final Object[] items;
	private final SelectionItem choice;
	private Object selected;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public IconListView(String label, Object[] items, Transformer names, Transformer images, Transformer hints) {
		this.items = items;
		choice = new SelectionItem(label, 1);
		for (Object item : items) {
			// Name and hint share one row text, split by a line break.
			choice.addItem(names.apply(item) + "\n" + hints.apply(item), (Bitmap2) images.apply(item));
		}
		((RadioGroup) choice.getView()).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int index = choice.getSelectedIndex();
				// A negative index, nothing chosen, maps to null.
				Object item = index >= 0 ? IconListView.this.items[index] : null;
				// Compared by reference, so checking the same item again tells nothing.
				if (item != selected) {
					onSelectionChanged(item);
					selected = item;
				}
			}
		});
	}

	/** Told when another item is chosen. */
	protected void onSelectionChanged(Object item) {
	}

	/** The item chosen; null for none. */
	public Object getSelected() {
		return selected;
	}

	public void select(Object item) {
		for (int i = 0; i < items.length; i++) {
			if (items[i] == item) {
				// Set before the row is checked, so the check listener sees no change and stays
				// silent; an item not in the list changes nothing.
				selected = item;
				choice.setSelected(i, true);
			}
		}
	}

	/** Shows or hides the first item, the "none" entry. */
	public void setShowNone(boolean show) {
		// The rows are the group's last items.length children, so the first item sits at
		// childCount - items.length: with 5 children and 4 items, child 1.
		if (items.length > 0) {
			((RadioGroup) choice.getView()).getChildAt(((RadioGroup) choice.getView()).getChildCount() - items.length)
					.setVisibility(show ? android.view.View.VISIBLE : android.view.View.GONE);
		}
	}

	/** The form item that shows the list. */
	public Component getComponent() {
		return choice;
	}
}
