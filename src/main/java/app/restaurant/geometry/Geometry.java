package app.restaurant.geometry;

/**
 * Plane geometry values.
 */
public class Geometry {

	/** A rectangle by its edges. */
	public static class Bounds {

		/**
		 * Plain fields; nothing checks that left <= right or top <= bottom.
		 */
		public float left, top, right, bottom;
	}
}
