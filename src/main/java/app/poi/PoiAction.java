package app.poi;

import core.shared.poi.Poi;

/**
 * Something the user can do with a POI, offered under its label (e.g. "add favourite").
 */
public abstract class PoiAction {
	private final String label;

	public PoiAction(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Performs the action on the given POI; the label names it.
	 */
	public abstract void run(Poi poi);
}
