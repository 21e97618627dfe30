package app.search;

import app.restaurant.core.ItemList;

/**
 * Goes through the results of a search, forwards and back: next gives the result after the
 * position and moves past it, previous the one before and moves back before it.
 */
public class ResultCursor {
	private final ItemList<ResultItem> results;
	/**
	 * Starts at 0, before the first result.
	 */
	private int position;

	public ResultCursor(ItemList<ResultItem> results) {
		this.results = results;
	}

	public boolean hasNext() {
		return position < results.size();
	}

	public ResultItem next() {
		// Call only when hasNext is true; a next followed by previous gives the same result.
		return results.elementAt(position++);
	}

	public boolean hasPrevious() {
		return position > 0;
	}

	public ResultItem previous() {
		// Call only when hasPrevious is true: after two nexts, previous gives the second result.
		return results.elementAt(--position);
	}
}
