package vector.geom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * One path of a shape.
 */
public interface ShapePath {

    /**
     * The plain path, drawn as it is when the shape uses no custom drawing.
     */
    Path getPath();

    /** Draws the path in its own way with the paint. */
    void draw(Canvas canvas, Paint paint);
}
