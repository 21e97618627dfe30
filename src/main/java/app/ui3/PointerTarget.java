package app.ui3;

import app.ui.CanvasGraphics;

/**
 * A view drawn in a layer that takes the pointer: it paints itself, follows size changes and
 * receives presses, drags and releases (true when it used them).
 */
public interface PointerTarget {
	boolean isEnabled();

	void setEnabled(boolean enabled);

	boolean isOpaque();

	boolean paint(CanvasGraphics g);

	void refresh();

	void clearTiles();

	void onSizeChanged(int width, int height);

	void onResize(int width, int height);

	boolean onPointerPressed(int x, int y);

	boolean onPointerDragged(int x, int y);

	boolean onPointerMoved(int x, int y);

	boolean onPointerReleased(int x, int y);

	/**
	 * Gets the point where a drag ended. It answers true when it used the drag.
	 */
	boolean onDragCommit(int endX, int endY);
}
