/*
 * Mutable holder of layout settings for one resize mode: vertical offset, padding, minimum size,
 * cell size and an enabled flag. Each setter returns the same instance, so calls can be chained.
 * The constructor fills in scaled defaults, while offsetY starts at 0 and enabled at false.
 */
package app.restaurant.core;

import javax.microedition.midlet.MIDlet;

public class LayoutBuilder {

	public enum ResizeMode {
		ShiftFromTop, ScaleFromTopLeft, ShiftFromBottom
	}

	private int offsetY;
	private ResizeMode resizeMode;
	private boolean enabled;
	private Integer cachedValue;
	private int cellSize;
	private int minHeight;
	private int minWidth;
	private int padding;

	public LayoutBuilder(ResizeMode resizeMode) {
		this.resizeMode = resizeMode;
		// The defaults come from MIDlet.scaleInt; padding starts equal to the cell size.
		cellSize = MIDlet.scaleInt(3);
		padding = cellSize;
		minWidth = MIDlet.scaleInt(20);
		minHeight = MIDlet.scaleInt(20);
	}

	public ResizeMode getResizeMode() {
		return resizeMode;
	}

	public Integer getCachedValue() {
		return cachedValue;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public int getPadding() {
		return padding;
	}

	public int getMinWidth() {
		return minWidth;
	}

	public int getMinHeight() {
		return minHeight;
	}

	public int getCellSize() {
		return cellSize;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Replaces offsetY with the argument; it does not add to the previous value.
	 */
	public LayoutBuilder setOffsetY(int deltaHeight) {
		this.offsetY = deltaHeight;
		return this;
	}

	/**
	 * Padding only copies the cell size at construction, so a later setCellSize leaves it
	 * unchanged.
	 */
	public LayoutBuilder setPadding(int padding) {
		this.padding = padding;
		return this;
	}

	public LayoutBuilder setMinWidth(int minWidth) {
		this.minWidth = minWidth;
		return this;
	}

	public LayoutBuilder setMinHeight(int minHeight) {
		this.minHeight = minHeight;
		return this;
	}

	public LayoutBuilder setCellSize(int cellSize) {
		this.cellSize = cellSize;
		return this;
	}

	public LayoutBuilder setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}
}
