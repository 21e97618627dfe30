package app.restaurant.core;

/**
 * Orders the other way round from the comparator it wraps.
 */
public class ReverseComparator implements ObjectComparator {

	private final ObjectComparator comparator;

	public ReverseComparator(ObjectComparator comparator) {
		this.comparator = comparator;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Swapping the arguments reverses the order without negating the result, which fails for
		// Integer.MIN_VALUE.
		return comparator.compare(o2, o1);
	}
}
