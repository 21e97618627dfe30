package app.restaurant.core;

/**
 * A run of a SegmentedList's elements, from start to end inclusive.
 */
class Segment {

	/**
	 * Index of the segment's first element in elements, inclusive.
	 */
	int start;

	/**
	 * Index of its last element, inclusive.
	 */
	int end;
}
