package app.ui;

/**
 * Something drawn over a view that can be switched on and off.
 */
public interface Overlay {
	/**
	 * On or off, as last set by setEnabled.
	 */
	boolean isEnabled();

	void setEnabled(boolean enabled);

	void draw(CanvasGraphics g);
}
