package core.common.track.tiles;

import app.restaurant.core.ItemList;
import app.restaurant.tracklog.TrackPoint;
import core.common.geom.ScreenPoint;

/**
 * Points between the points of a track on the map.
 */
public class TileLoader {

	/**
	 * The map point at the fractional index along the nodes: 3.4 lies four tenths of the way from
	 * node 3 to node 4. Written into point (a new one when null); null when the index lies outside.
	 */
	public static ScreenPoint findPoint(double index, ItemList<TrackPoint> nodes, ScreenPoint point) {
		// The cast truncates toward zero, so -0.5 would give 0. The index < 0 test catches such
		// values.
		int i = (int) index;
		if (index < 0 || i >= nodes.size()) {
			return null;
		}
		TrackPoint a = nodes.elementAt(i);
		// On the last node, b is a. With five nodes, index 4.5 gives node 4 itself.
		TrackPoint b = i + 1 < nodes.size() ? nodes.elementAt(i + 1) : a;
		double f = index - i;
		float x = (float) (a.pixelX + (b.pixelX - a.pixelX) * f);
		float y = (float) (a.pixelY + (b.pixelY - a.pixelY) * f);
		if (point == null) {
			return new ScreenPoint(x, y);
		}
		point.screenX = x;
		point.screenY = y;
		return point;
	}
}
