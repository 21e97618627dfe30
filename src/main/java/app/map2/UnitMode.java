package app.map2;

/**
 * How a map is rendered in units of its own; the maps of this tree have none.
 */
public enum UnitMode {
	/**
	 * The only value; code branching on UnitMode has just this case.
	 */
	NONE
}
