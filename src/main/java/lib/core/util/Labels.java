/*
 * Keeps the captions of the display-mode actions as fixed German strings, the last two naming
 * numbered layout choices.
 */
package lib.core.util;

/**
 * The labels of the map list's display-mode actions.
 */
public class Labels {
	public static final String DEFAULT_VIEW = "Standardansicht";
	public static final String DETAIL_VIEW = "Detailansicht";
	public static final String FULLSCREEN_VIEW = "Vollbild";
	public static final String COMPACT_VIEW = "Kompakte Ansicht";
	public static final String LAYOUT_FIRST = "Layout 1";
	public static final String LAYOUT_SECOND = "Layout 2";
}
