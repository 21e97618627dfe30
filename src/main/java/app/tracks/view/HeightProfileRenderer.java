/*
 * Renders a track's altitude profile into a new bitmap, with altitude on the vertical axis and
 * distance along the track on the horizontal one. The constructor fixes the track, the drawing
 * rectangle, the screen size used for the text and the title. Each render call rebuilds the
 * picture from the track's current points and statistics.
 */
package app.tracks.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import app.restaurant.tracklog.Track;
import app.restaurant.tracklog.TrackPoint;
import app.ui.Bitmap2;

/**
 * Draws a track's height profile: altitude over the distance along the track, filled below the
 * line, with the lowest and highest altitude and the title written on it.
 */
public class HeightProfileRenderer {
	/** The opacity of the background (0 clear to 255). */
	public int alpha = 160;

	private final Track track;
	private final int x, y, width, height;
	private final int screenSize;
	private final String title;

	public HeightProfileRenderer(Track track, int x, int y, int width, int height, int screenSize, String title) {
		this.track = track;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.screenSize = screenSize;
		this.title = title;
	}

	public Bitmap2 render() {
		// The bitmap spans from the origin to the far corner of the rectangle, so the area left of
		// x and above y is still painted with the background.
		Bitmap bitmap = Bitmap.createBitmap(x + width, y + height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.argb(alpha, 255, 255, 255));
		int n = track.getPointCount();
		double length = track.statistics.getLength();
		float min = track.getMinAltitude(), max = track.getMaxAltitude();
		// At least 1 so a flat track does not divide by zero; for min = max = 200 every point
		// lands on the bottom line.
		float range = Math.max(1, max - min);
		// For example, a screenSize of 600 gives 20-pixel text, and anything below 300 gives the
		// 10-pixel minimum.
		float text = Math.max(10, screenSize / 30f);
		// The top leaves one and a half lines for the title.
		float top = y + text * 1.5f, bottom = y + height - 2;
		Path line = new Path();
		Path fill = new Path();
		for (int i = 0; i < n; i++) {
			TrackPoint p = track.getPoint(i);
			// With a known length, a point sits at its share of the distance; otherwise points are
			// spaced evenly by index, and a single point stays at x.
			float px = x + (float) (length > 0 ? p.distanceFromStart / length * (width - 1) : i * (width - 1f) / Math.max(1, n - 1));
			// The lowest altitude maps to the bottom and the highest to the top.
			float py = bottom - (p.getAltitude() - min) / range * (bottom - top);
			if (i == 0) {
				line.moveTo(px, py);
				// The fill starts and ends on the bottom line, so closing it encloses the area
				// under the profile; with no points, both paths stay empty and only the text is
				// drawn.
				fill.moveTo(px, bottom);
			}
			line.lineTo(px, py);
			fill.lineTo(px, py);
			if (i == n - 1) {
				fill.lineTo(px, bottom);
				fill.close();
			}
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(150, 200, 120));
		canvas.drawPath(fill, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.rgb(40, 90, 20));
		canvas.drawPath(line, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setTextSize(text);
		canvas.drawText(title + "  " + Math.round(min) + "-" + Math.round(max) + " m", x + 4, y + text, paint);
		return new Bitmap2(bitmap);
	}
}
