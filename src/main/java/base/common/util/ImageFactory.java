package base.common.util;

import android.graphics.Bitmap;

import app.ui.Bitmap2;

/**
 * Makes images to draw into.
 */
public class ImageFactory {

	/** A blank image of the size, transparent when asked, else opaque white. */
	public static Bitmap2 create(int width, int height, boolean transparent) {
		// Sizes of 0 or less become 1 pixel. The ARGB_8888 bitmap starts transparent unless it is
		// erased.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		if (!transparent) {
			bitmap.eraseColor(0xFFFFFFFF);
		}
		return new Bitmap2(bitmap);
	}
}
