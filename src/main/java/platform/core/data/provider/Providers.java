package platform.core.data.provider;

import shared.onyx.lang.StringTable;

/**
 * The providers of values worked out from tracks.
 */
public enum Providers {
	/**
	 * The single constant makes the providers once, when the enum is loaded.
	 */
	INSTANCE;

	/** The gradient of the track (per mille, shown as percent with one decimal). */
	public final Provider track = new Provider(StringTable.gradientLabel, StringTable.gradientHelp, "statistic_gradient.svg", 10);
}
