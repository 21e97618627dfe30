package gui.buttons;

import app.ui.CanvasGraphics;
import core.lib.touch.TouchPanel;

/**
 * The control panel of devices that have one (a pad beside the screen): once attached it shows
 * the touch controls while they are open; update follows their state.
 */
public class ControlPanel implements app.ui3.ControlPanel {
	private final TouchPanel touchPanel;
	private boolean attached;
	private boolean enabled;

	public ControlPanel(TouchPanel touchPanel) {
		this.touchPanel = touchPanel;
	}

	public void attach() {
		attached = true;
		update();
	}

	/** Takes the touch controls' state (open or closed). */
	public void update() {
		// Before attach the panel stays disabled whatever the touch controls say.
		enabled = attached && touchPanel.isEnabled();
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Enabling before attach has no effect.
		this.enabled = attached && enabled;
	}

	@Override
	public void draw(CanvasGraphics g) {
		// Draws nothing while disabled, so a panel not attached never paints.
		if (enabled) {
			touchPanel.paint(g);
		}
	}
}
