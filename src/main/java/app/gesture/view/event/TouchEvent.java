package app.gesture.view.event;

/**
 * A touch event a gesture view sends: its code (0 hover, 1 release, 2 press, 5 drag, 6 fling),
 * the number of points and their coordinates.
 */
public class TouchEvent {
	public int code;
	public int count;
	public int x1;
	public int y1;
	public int x2;
	public int y2;

	/** One point. */
	public void set(int code, int x, int y) {
		// One point is stored as both points, so readers of x2 and y2 see the same point.
		setMulti(code, 1, x, y, x, y);
	}

	/** count points; two given by their coordinates. */
	public void setMulti(int code, int count, int x1, int y1, int x2, int y2) {
		this.code = code;
		// count may exceed 2, while only two points' coordinates are kept.
		this.count = count;
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}
}
