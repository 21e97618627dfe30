package client.gui;

import java.util.Vector;

import app.ui.CanvasGraphics;

/**
 * A pane over the map screen with buttons on it: laid out for the screen's size, drawn with its
 * buttons on top, and a tap on one of its buttons runs the button's action.
 */
public abstract class Panel {
	/**
	 * Buttons stay in the order they were added. Where buttons overlap, contains and tap take the
	 * first one added.
	 */
	private final Vector<ActionButton> children = new Vector<ActionButton>();

	/** Places the pane and its buttons on a screen of the size. */
	public abstract void layout(int width, int height);

	public abstract boolean isEnabled();

	public abstract void setEnabled(boolean enabled);

	public void addChild(ActionButton button) {
		children.addElement(button);
	}

	public void removeChild(ActionButton button) {
		children.removeElement(button);
	}

	/** Draws the buttons; true when it drew. */
	public boolean paint(CanvasGraphics g) {
		for (ActionButton button : children) {
			button.paint(g);
		}
		return true;
	}

	/** True when a button lies at the point. */
	public boolean contains(int x, int y) {
		for (ActionButton button : children) {
			if (button.contains(x, y)) {
				return true;
			}
		}
		return false;
	}

	/** True when the tap hit a button, whose action then ran. */
	public boolean tap(int x, int y) {
		// This loops over a copy, so an action that adds or removes buttons of this pane does not
		// break the loop.
		for (ActionButton button : new Vector<ActionButton>(children)) {
			if (button.contains(x, y)) {
				button.onAction();
				return true;
			}
		}
		return false;
	}
}
