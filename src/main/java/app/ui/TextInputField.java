package app.ui;

import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import shared.onyx.lang.StringTable;

/**
 * A text entry: a labelled field of at most maxLength characters with OK (the text is entered:
 * onTextEntered) and the commands added; other commands go to the item command listener.
 */
public class TextInputField extends FormItem {
	/**
	 * One command shared by all fields; onItemAction compares it by identity.
	 */
	public static final Item OK_COMMAND = new Item(StringTable.okLabel, 4, 1);

	private final LabeledInput input;

	public TextInputField(String label, String text, int maxLength, int style) {
		super(label);
		input = new LabeledInput(label, text, 0, InputType.TYPE_CLASS_TEXT);
		// The limit goes on the first EditText found in the input's views; if there is none, the
		// text has no limit.
		View.limit(input, maxLength);
		append(input);
		addCommand(OK_COMMAND);
	}

	public String getText() {
		return input.getText();
	}

	public void setText(String text) {
		input.setText(text);
	}

	/** The text entered (OK, or a name chosen for it): it becomes the field's text. */
	public void onTextEntered(String text) {
		setText(text);
	}

	@Override
	public void onItemAction(Item item, WidgetView view) {
		// OK enters the field's own text; other commands go on to the item command listener.
		if (item == OK_COMMAND) {
			onTextEntered(getText());
		} else {
			super.onItemAction(item, view);
		}
	}

	private static final class View {
		static void limit(LabeledInput input, int maxLength) {
			EditText edit = find(input.getContentView());
			if (edit != null) {
				// This replaces any filters the edit already had.
				edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
			}
		}

		/**
		 * Depth first, in child order; the first EditText found wins.
		 */
		private static EditText find(android.view.View view) {
			if (view instanceof EditText) {
				return (EditText) view;
			}
			for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				EditText found = find(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
			return null;
		}
	}
}
