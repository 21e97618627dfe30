package app.core;

/**
 * An entry of a RingBuffer, e.g. an undoable action.
 */
public interface PoolEntry
{
	/**
	 * What the entry does when it is applied.
	 */
	void apply();
}
