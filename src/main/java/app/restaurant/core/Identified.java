package app.restaurant.core;

/** A value object with an ID attribute. */
public interface Identified {
	
	/**
	 * Returns the value object's ID.
	 */
	String getId();
}
