package lib.common.nav;

import app.boundary.Location2;

/**
 * A navigation command: an arrow of a type at a place, which tells for each position how far
 * the place is and whether its alert is due.
 */
public interface NavCommand {
	/**
	 * The type of arrow the command stands for at its place.
	 */
	NavCommandType getType();

	/** What the position means for the command; null when it tells nothing. */
	NavResult calculate(Location2 location);
}
