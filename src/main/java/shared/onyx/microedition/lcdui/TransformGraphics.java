package shared.onyx.microedition.lcdui;

import android.graphics.Canvas;

import app.ui.CanvasGraphics;

/**
 * Graphics whose turns (rotate, about the middle) can be switched off: disabling rotation undoes
 * the turns made so far, and later ones are not made until it is enabled again.
 */
public class TransformGraphics extends CanvasGraphics {
	private boolean rotationEnabled = true;
	/**
	 * How many canvas saves rotate made that are not yet restored.
	 */
	private int saved;

	public TransformGraphics(Canvas canvas, int width, int height) {
		super(canvas, width, height);
	}

	/** With false the turns made so far are undone and later ones are not made. */
	public void setRotationEnabled(boolean enabled) {
		if (!enabled) {
			// Restores only the saves made here, so earlier saves stay; whatever else was set on
			// the canvas since the first turn is undone with them.
			while (saved > 0) {
				canvas.restore();
				saved--;
			}
		}
		rotationEnabled = enabled;
	}

	/** Turns what is drawn from now on by the angle (degrees, clockwise) about the middle. */
	@Override
	public void rotate(float angle) {
		if (rotationEnabled) {
			// Saved before turning so that disabling rotation can undo it.
			canvas.save();
			saved++;
			super.rotate(angle);
		}
	}
}
