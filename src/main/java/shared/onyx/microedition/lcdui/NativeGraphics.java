package shared.onyx.microedition.lcdui;

import android.graphics.Canvas;

import app.ui.CanvasGraphics;

/**
 * Graphics that draw straight onto the display's own canvas, which can scale and turn images
 * itself.
 */
public class NativeGraphics extends CanvasGraphics {

	public NativeGraphics(Canvas canvas, int width, int height) {
		// Adds nothing to CanvasGraphics; the type alone marks the display's own canvas.
		super(canvas, width, height);
	}
}
