package app.actions;

/**
 * How a switch of the menu registry acts when it is run: it toggles, or it only turns on or off.
 */
public enum ToggleMode {
	/**
	 * TOGGLE flips the state on each run. ENABLE and DISABLE only set it one way.
	 */
	TOGGLE, ENABLE, DISABLE
}
