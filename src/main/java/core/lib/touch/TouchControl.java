package core.lib.touch;

import app.ui.CanvasGraphics;

/**
 * Controls drawn over the map that take taps, drags and keys while they are open (enabled).
 */
public interface TouchControl extends TouchHandler {
	boolean isEnabled();

	void setEnabled(boolean enabled);

	/** A key; 0 or more when the controls are done (they close), -1 while they stay open. */
	int handleKey(int action, int keyCode);

	/** Whether the open controls cover the map (its own controls are then not drawn). */
	boolean coversMap();

	void paint(CanvasGraphics g);

	/**
	 * Given the screen's new size; later taps and painting use it.
	 */
	void resize(int width, int height);

	void tap(int x, int y);

	boolean drag(int x, int y);
}
