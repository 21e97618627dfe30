package app.restaurant.graphics;

import vector.geom.Transform;

/**
 * 2D graphics state: the saved canvas state, transforms, stroke and colour.
 */
public interface IGraphics2 {

	/** Keeps the current clip and transform; restore brings them back. */
	void save();

	/**
	 * Brings back the clip and transform kept by the last save.
	 */
	void restore();

	/** Turns the drawing by angle degrees around the centre. */
	void rotate(float angle);

	/** Scales the drawing by s around the centre. */
	void scale(float s);

	Transform getTransform();

	void setTransform(Transform transform);

	boolean supportsTransforms();

	/** Sets the stroke width and answers the one before. */
	float setStrokeWidth(float width);

	void setAlpha(int alpha);

	/**
	 * Sets the colour from its red, green, blue and alpha parts.
	 */
	void setArgb(int r, int g, int b, int a);

	void setFilterBitmap(boolean filter);
}
