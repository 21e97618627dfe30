package app.main;

import app.ui.CanvasGraphics;

/**
 * A pane drawn on a screen: it has the screen's width, paints itself and may take presses.
 */
public interface ScreenPane {
	void setSize(int width, int height);

	/** True when it painted. */
	boolean paint(CanvasGraphics g);

	boolean isEnabled();

	void setEnabled(boolean enabled);

	boolean onPointerPressed(int x, int y);

	boolean onPointerReleased(int x, int y);
}
