/*
 * Draws a grey outline inside its bounds and reports the same padding on all four sides, so a view
 * with this background keeps its content that far from the edge.
 */
package app.ui.background;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import javax.microedition.midlet.MIDlet;

import app.ui.BaseDrawable;

/**
 * A grey frame round an item, keeping the given padding between the frame and the content.
 */
public class BorderDrawable extends BaseDrawable {

    private final int padding;

    private final Paint paint = new Paint();

    public BorderDrawable(int padding) {
        this.padding = padding;
        paint.setStyle(Paint.Style.STROKE);
        // The width never drops below one pixel, even where scaling gives zero.
        paint.setStrokeWidth(Math.max(1, MIDlet.scaleInt(1)));
        paint.setColor(0xff808080);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The stroke is centred on the path, so insetting by half the width keeps it inside the
        // bounds; a width of 2 gives an inset of 1.
        float inset = paint.getStrokeWidth() / 2;
        canvas.drawRect(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset, paint);
    }

    @Override
    public boolean getPadding(Rect rect) {
        rect.set(padding, padding, padding, padding);
        // True tells the view that this padding applies.
        return true;
    }
}
