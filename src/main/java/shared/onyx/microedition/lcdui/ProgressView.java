package shared.onyx.microedition.lcdui;

import app.ui3.AppMain;

/**
 * The progress of a long job over the map screen: a title, the item worked on and how far the job
 * is, in the screen's busy mark.
 */
public class ProgressView {

	private String text = "";
	private int percent = -1;
	private boolean visible;

	public void setText(String title, String item, String detail) {
		// title must not be null: StringBuilder throws on a null string.
		StringBuilder b = new StringBuilder(title);
		if (item != null && item.length() > 0) {
			b.append(' ').append(item);
		}
		if (detail != null && detail.length() > 0) {
			b.append(' ').append(detail);
		}
		text = b.toString();
		update();
	}

	/** How far the job is: value of max. */
	public void setProgress(int value, int max) {
		// E.g. 3 of 8 gives 37 (integer division), held within 0 to 100; a max of 0 or less gives
		// -1, shown without a percentage.
		percent = max > 0 ? Math.max(0, Math.min(100, value * 100 / max)) : -1;
		update();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		AppMain.showProgress(visible, getText());
	}

	public boolean isVisible() {
		return visible;
	}

	/** The text shown: the title and item, with the percentage once known. */
	public String getText() {
		return percent >= 0 ? text + " " + percent + "%" : text;
	}

	private void update() {
		// Changes reach the screen only while visible; setVisible shows the latest text.
		if (visible) {
			AppMain.showProgress(true, getText());
		}
	}
}
