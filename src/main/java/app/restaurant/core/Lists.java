package app.restaurant.core;

import java.util.Collection;

/**
 * Helpers for lists.
 */
public final class Lists {

	private Lists() {
	}

	/** Whether the list is null or has no elements. */
	public static boolean isEmpty(Collection<?> list) {
		// Null counts as empty, so callers needn't check for null first.
		return list == null || list.isEmpty();
	}
}
