package onyx.microedition.lcdui;

import app.ui.Bitmap2;

/**
 * A tab of a tabbed pane: its caption, its icon and what it shows (a panel or a screen).
 */
public class TabItem {
	public final String caption;
	public final Bitmap2 icon;
	/**
	 * A Panel or a WidgetView; other content is ignored when its tab is chosen.
	 */
	public final Object content;

	public TabItem(String caption, Bitmap2 icon, Object content) {
		this.caption = caption;
		this.icon = icon;
		this.content = content;
	}
}
