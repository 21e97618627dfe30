package app.places;

import android.text.InputType;

import app.boundary.Location2;
import app.boundary.LocationParser;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.LabeledInput;
import app.ui.Model;
import app.ui.WidgetView;
import app.ui3.AppMain;
import app.ui3.Dialogs;
import shared.onyx.lang.StringTable;

/**
 * A form to type the coordinates of a place; OK hands the place to onLocationPicked, which says
 * whether the form is done.
 */
public abstract class LocationSearchScreen extends Model {
	/**
	 * Shared by all forms and recognised by identity in the listener.
	 */
	private static final Item okCommand = new Item(StringTable.okLabel, 4, 1);

	private final LabeledInput input;

	/** The form with its title, the text the field starts with (null: empty) and the field's style. */
	public LocationSearchScreen(String title, String text, int style) {
		super(title);
		input = new LabeledInput(StringTable.coordinatesLabel, text, style, InputType.TYPE_CLASS_TEXT);
		append(input);
		addCommand(okCommand);
		addCommand(WidgetView.DEFAULT_CONFIG);
		setItemListener(new ItemListener() {
			@Override
			public void onItemAction(Item item, WidgetView view) {
				if (item == okCommand) {
					Location2 place = LocationParser.parse(input.getText());
					// Unparsable text shows an error and leaves the form open.
					if (place == null) {
						Dialogs.showError(StringTable.errorLabel, StringTable.invalidCoordinateError);
					} else if (onLocationPicked(place)) {
						hide();
					}
				} else {
					// Any other command closes the form without picking a place.
					hide();
				}
			}
		});
	}

	protected abstract boolean onLocationPicked(Location2 location);

	/** Shows the form; the argument is the screen it was opened from, which plays no part. */
	public void open(Object from) {
		AppMain.getDisplay().show(this);
	}
}
