package shared.onyx.microedition.lcdui;

import app.ui.Bitmap2;
import app.ui.Item;
import fendelor.map.tree.MapNode;

/**
 * An entry of a menu or of the map list: a list entry (label, icon, detail text and the commands
 * of its options) that also keeps a tag, the map-tree node it stands for and the command that
 * opens it in a tab.
 */
public class MenuItem extends ListItem {
	public Object tag;
	public MapNode node;
	public Item tabCommand;

	public MenuItem(String label, Bitmap2 icon, String detail) {
		// No rating and not a toggle; tag, node and tabCommand start null.
		super(label, icon, detail, -1, false);
	}
}
