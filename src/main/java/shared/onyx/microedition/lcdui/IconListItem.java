package shared.onyx.microedition.lcdui;

import app.ui.Bitmap2;

/**
 * A row of an icon list: its text, icon and the line under it.
 */
public class IconListItem extends ListItem {

	public IconListItem(String text, Bitmap2 icon, String subtitle) {
		// Same as a ListItem; IconList.addItem takes only this type.
		super(text, icon, subtitle);
	}
}
