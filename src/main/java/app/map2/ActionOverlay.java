package app.map2;

import javax.microedition.midlet.MIDlet;

import app.ui.CanvasGraphics;

/**
 * A round button over the map (bottom middle) for an action its subclass offers: it shows while
 * enabled, and a tap activates it, which hides it until it is enabled again.
 */
public abstract class ActionOverlay {
	protected final MapLayer owner;
	protected boolean enabled;
	/**
	 * Fixed when the object is made; later density changes do not resize the button.
	 */
	private final int radius = MIDlet.scaleInt(26);
	private int centerX;
	private int centerY;

	protected ActionOverlay(MapLayer owner) {
		this.owner = owner;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void resize(int width, int height) {
		// Until resize is called the centre is (0, 0), so contains and paint use the top left
		// corner.
		centerX = width / 2;
		centerY = height - radius - MIDlet.scaleInt(16);
	}

	public boolean contains(int x, int y) {
		int dx = x - centerX;
		int dy = y - centerY;
		// The edge counts as inside.
		return dx * dx + dy * dy <= radius * radius;
	}

	/** Runs the action: here it is done, and the button goes away. */
	public void activate() {
		// A subclass overriding activate keeps this hiding and repaint only by calling super.
		enabled = false;
		owner.repaint();
	}

	public void paint(CanvasGraphics g) {
		int color = g.getColor();
		g.setColor(0xE0F0C040);
		g.fillCircle(centerX, centerY, radius);
		g.setColor(0xFF333333);
		g.strokeCircle(centerX, centerY, radius);
		g.setColor(color);
	}
}
