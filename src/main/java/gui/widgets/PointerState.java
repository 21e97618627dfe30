package gui.widgets;

/**
 * Where the pointer went down: the start of the current press.
 */
public class PointerState {
	/**
	 * -1 on both axes until a press records its start.
	 */
	public int startX = -1;
	public int startY = -1;
}
