package shared.onyx.microedition.lcdui;

import android.graphics.Rect;

import app.restaurant.core.Theme;
import app.ui.DisplayController;
import app.ui.WidgetView;
import core.lib.util.Alignment;

/**
 * A panel shown over the map screen, below its button bar. Its content is a screen of the
 * toolkit (a list or a form): shown, that screen is the current one; hidden, the screen that was
 * current before comes back.
 */
public abstract class Panel {
	protected Theme theme;
	private boolean visible;
	private WidgetView previous;

	/** The screen that shows the panel's content. */
	protected abstract WidgetView getScreen();

	/** Shows the panel in the viewport from top down, placed as the alignment says. */
	public void show(Rect viewport, int top, Alignment alignment) {
		// The viewport, top and alignment are not used; the screen is shown as by show().
		show();
	}

	public void show() {
		WidgetView screen = getScreen();
		// Only the first show after a hide records the current screen, so showing twice keeps the
		// screen to return to.
		if (!visible) {
			previous = DisplayController.instance.getCurrentDisplayable();
			visible = true;
		}
		// If the panel's own screen was already current, there is nothing to go back to on hide.
		if (previous == screen) {
			previous = null;
		}
		DisplayController.instance.setCurrent2(screen);
	}

	/** Takes the panel away; the screen shown before it comes back. */
	public void hide() {
		if (visible) {
			visible = false;
			// With nothing recorded, hide leaves the display as it is.
			if (previous != null) {
				DisplayController.instance.setCurrent2(previous);
			}
		}
	}

	public boolean isVisible() {
		return visible;
	}

	/** Hides the panel for good. */
	public void dispose() {
		hide();
	}

	/** The look the panel takes. */
	public void setTheme(Theme theme) {
		this.theme = theme;
	}
}
