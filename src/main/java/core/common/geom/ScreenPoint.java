package core.common.geom;

/**
 * A point on the screen.
 */
public class ScreenPoint {
	/**
	 * Mutable, so callers such as TileLoader.findPoint can reuse one point instead of making new
	 * ones.
	 */
	public float screenX;
	public float screenY;

	public ScreenPoint(float screenX, float screenY) {
		this.screenX = screenX;
		this.screenY = screenY;
	}
}
