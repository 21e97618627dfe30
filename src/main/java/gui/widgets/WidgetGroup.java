package gui.widgets;

import java.util.Vector;

import app.ui.CanvasGraphics;

/**
 * The widgets drawn over the map (banners, messages), in the order they were added; a tap goes
 * to the topmost one it hits.
 */
public class WidgetGroup {
	private final Vector<ButtonBase> widgets = new Vector<>();
	private int width;
	private int height;

	public void add(ButtonBase widget) {
		// Sized to the group's current size before it joins; both are 0 before the first resize.
		widget.resize(width, height);
		widgets.addElement(widget);
	}

	public void remove(ButtonBase widget) {
		widgets.removeElement(widget);
	}

	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
		for (ButtonBase widget : widgets) {
			widget.resize(width, height);
		}
	}

	public void paint(CanvasGraphics g) {
		// Drawn from a copy, so a widget may add or remove widgets while painting.
		for (ButtonBase widget : new Vector<>(widgets)) {
			widget.paint(g);
		}
	}

	/** True when a widget took the tap. */
	public boolean tap(int x, int y) {
		// From the last added down: later widgets are drawn on top, so they are asked first.
		for (int i = widgets.size() - 1; i >= 0; i--) {
			ButtonBase widget = widgets.elementAt(i);
			if (widget.contains(x, y)) {
				// The hit widget's answer is final; widgets below it are not asked.
				return widget.onClick();
			}
		}
		return false;
	}

	/** True when the pointer was let go on a widget. */
	public boolean release(int x, int y) {
		for (ButtonBase widget : widgets) {
			if (widget.contains(x, y)) {
				return true;
			}
		}
		return false;
	}
}
