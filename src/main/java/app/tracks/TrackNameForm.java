/*
 * List screen offering three candidate track names built from the first geocoded address and the
 * current date. The address text has its digits, dashes, slashes and out-of-range characters
 * stripped. On selection, the chosen name gets a numbered suffix if a matching .trk file already
 * exists in the user tracks directory, is passed to onNameChosen, and the previous view is
 * restored.
 */
package app.tracks;

import app.core.Icons;
import app.ui3.Dialogs;
import app.restaurant.core.IconSizes;
import app.restaurant.geocoding.Address;
import app.restaurant.io.FileUtils;
import app.restaurant.tracklog.TrackUtils;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.ListScreen;
import app.ui.WidgetView;
import app.ui3.AppMain;
import shared.onyx.lang.StringTable;
import shared.onyx.lang.StringTableFix;
import shared.onyx.microedition.lcdui.IconList;
import shared.onyx.microedition.lcdui.IconListItem;
import fendelor.apps.common.AppContext;

abstract class TrackNameForm extends IconList implements ItemListener {

	public TrackNameForm(Address[] items) {
		super(StringTable.chooseTrackNames, 1);
		this.setCommandListener(this);
		
		// Only items[0] is read, so the array must hold at least one address.
		addNameItem(cleanTrackName(items[0].getText()), StringTable.currentAddressHelp);
		addNameItem(TrackUtils.dateName() + ' ' + cleanTrackName(items[0].getText()), StringTable.dateAndAddress);
		addNameItem(TrackUtils.dateName(), StringTable.dateOnlyLabel);
	}
	
	private static String cleanTrackName(String name) {
		// A second pass removes what the first pass leaves behind: "a 1, b" becomes "a , b" after
		// one pass and "a, b" after two.
		return stripInvalidChars(stripInvalidChars(name));
	}
	private static String stripInvalidChars(String text) {
		StringBuffer result = new StringBuffer(); 

		char next = 'Z', lastKept = 'Z';
		for (int i = 0, length = text.length(); i < length; i++) {
			char c = text.charAt(i);

			// digits, dashes and slashes are dropped
			if ('0' <= c && c <= '9'
					|| c == '-' || c == '/')
				continue;
			else if (StringTableFix.isLetter(c) || c < 127 && c >= 20)
				;
			else continue;
			
			if (i + 1 < length) next = text.charAt(i + 1);

			// A space is dropped when a comma or another space follows, so a run of spaces shrinks
			// to its last one.
			if (c == ' ' && next == ',') continue;
			if (c == ' ' && next == ' ') continue;
			// lastKept is the last kept character, so runs of commas become one.
			if (c == ',' && lastKept == ',') continue;
			
			lastKept = c;
			result.append(c);
		}
		
		return result.toString();
	}

	private void addNameItem(String name, String label) {
		addItem(new IconListItem(name, Icons.load(Icons.Theme.DEFAULT, IconSizes.LIST, "track.svg"), label));
	}
	
	/**
	 * Tries name, then name(1), name(2) and so on, returning the first with no matching .trk file;
	 * the loop stops at name(9999) without checking it.
	 */
	private static String uniqueTrackName(String name_) {
		String dir = AppContext.getInstance().getUserDirectory("tracks");
		int i = 0;
		String name = name_;
		
		while (i < 9999 && FileUtils.exists(FileUtils.join(dir, name + ".trk"))) {
			i++; name = name_ + '(' + i + ')';
		}
		
		return name;
	}
	
	private WidgetView prev;
	public void showForm() {
		// Remembers the view shown before the form so closeForm can return to it.
		prev = AppMain.getDisplay().getCurrent();
		AppMain.getDisplay().setCurrent(this);
	}
	
	@Override public void commandAction(Item i, WidgetView kx) {
		if (i == ListScreen.SELECT_COMMAND) {
			try {
				onNameChosen(uniqueTrackName(this.getString(getSelectedIndex())));
			}
			catch (Exception ex) { Dialogs.showError(StringTable.autoNameError, ex); }
		}
		// Every command closes the form, including after a failed selection.
		closeForm();
	}
	public void closeForm() { AppMain.getDisplay().setCurrent(prev); }
	
	protected abstract void onNameChosen(String name);
	
}
