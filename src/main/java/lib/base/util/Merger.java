package lib.base.util;

/**
 * Merges an item into another of the same group.
 */
public interface Merger<T, A> {
	/**
	 * current is the group's kept item, changed in place; added is not kept itself.
	 */
	void merge(T current, A added);
}
