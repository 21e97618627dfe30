package gui.widgets;

/**
 * A button drawn on the map screen.
 */
public abstract class ButtonBase extends BarItem {

	/**
	 * The id is passed on to BarItem, and getId returns it.
	 */
	protected ButtonBase(int id) {
		super(id);
	}

	/** The screen has this size now; the button may move. */
	public void resize(int width, int height) {
	}
}
