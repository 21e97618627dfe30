package app.map2;

import fendelor.apps.common.popups.Popup;
import shared.onyx.microedition.lcdui.Panel;

/**
 * The panel the map screen shows (or last showed) and the popup it shows it for: it can be
 * hidden, shown again (restore) and let go of (dispose).
 */
public class PanelState {
	/** No panel. */
	public static final PanelState EMPTY = new PanelState(null, null);

	/**
	 * Not final: dispose clears it. Afterwards hide and restore do nothing.
	 */
	private Panel panel;
	private final Popup popup;

	private PanelState(Panel panel, Popup popup) {
		this.panel = panel;
		this.popup = popup;
	}

	public static PanelState create(Panel panel, Popup popup) {
		return new PanelState(panel, popup);
	}

	/** Whether a panel is held, shown or not. */
	public boolean isOpen() {
		return panel != null;
	}

	public boolean isVisible() {
		return panel != null && panel.isVisible();
	}

	public boolean hasPanel() {
		return panel != null;
	}

	public Panel getPanel() {
		return panel;
	}


	/** Hides the panel and lets it go. */
	public void dispose() {
		if (panel != null) {
			panel.dispose();
			panel = null;
		}
	}

	public void hide() {
		if (panel != null) {
			panel.hide();
		}
	}

	/** Shows the hidden panel again. */
	public void restore() {
		// Shown only while hidden, so restore never shows a visible panel twice.
		if (panel != null && !panel.isVisible()) {
			panel.show();
		}
	}
}
