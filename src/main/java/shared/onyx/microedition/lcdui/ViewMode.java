package shared.onyx.microedition.lcdui;

/**
 * The view modes of list screens (app.ui.ListScreen's viewMode).
 */
public final class ViewMode {
	/** A plain list on a titled panel. */
	public static final int DEFAULT = 19;

	/**
	 * Holds constants only; never instantiated.
	 */
	private ViewMode() {
	}
}
