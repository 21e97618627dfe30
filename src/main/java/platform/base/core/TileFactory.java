package platform.base.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.ui.Bitmap2;

/**
 * The images that stand in for map tiles that cannot be shown: a missing tile (not part of the
 * map) and a tile that failed to load.
 */
public class TileFactory {

	/** Light grey, crossed out in grey: the map has no tile here. */
	public static Bitmap2 missingTile(int width, int height) {
		return tile(width, height, 0xFFE0E0E0, 0xFF9E9E9E);
	}

	/** Pale red, crossed out in dark red: the tile could not be read. */
	public static Bitmap2 errorTile(int width, int height) {
		return tile(width, height, 0xFFF8D0D0, 0xFFB71C1C);
	}

	private static Bitmap2 tile(int width, int height, int fill, int cross) {
		// Each side is at least one pixel, since a bitmap of zero width or height cannot be made;
		// the cross still uses the asked size.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(fill);
		Paint paint = new Paint();
		paint.setColor(cross);
		paint.setStrokeWidth(2);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawLine(0, 0, width, height, paint);
		canvas.drawLine(width, 0, 0, height, paint);
		return new Bitmap2(bitmap, true);
	}
}
