package app.restaurant.core;

import java.util.Vector;

/**
 * Elements grouped into segments of consecutive indices.
 */
class SegmentedList<E> {

	/**
	 * Each segment spans consecutive indices into elements.
	 */
	final Vector<Segment> segments = new Vector<>();

	final Vector<E> elements = new Vector<>();
}
