package shared.onyx.microedition.lcdui;

import app.ui.CanvasGraphics;

/**
 * Draws onto other graphics enlarged by a scale factor.
 */
public class ScaledGraphics extends CanvasGraphics {
	public float scale = 1;

	/** Draws onto the target's canvas, with its size and font. */
	public void setTarget(CanvasGraphics target) {
		// Shares the target's canvas, paint and clip, so drawing here lands on the target's
		// canvas.
		canvas = target.canvas;
		font = target.font;
		paint = target.paint;
		width = target.width;
		height = target.height;
		clipRect = target.clipRect;
		translateX = target.translateX;
		translateY = target.translateY;
	}

	/** Enlarges what is drawn from now on by the scale, about the top left corner. */
	public void apply() {
		// Each call scales on top of the canvas's current matrix: scale 2 applied twice gives 4.
		canvas.scale(scale, scale);
	}
}
