package core.lib.touch;

/**
 * Takes the release of a press that started at (startX, startY); true when it used it.
 */
public interface TouchHandler {
	/**
	 * x, y is where the press was let go. After a drag, the start may lie elsewhere.
	 */
	boolean release(int x, int y, int startX, int startY);
}
