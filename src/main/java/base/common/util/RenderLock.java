package base.common.util;

/**
 * Keeps painting and tile loading apart: one owner at a time holds it.
 */
public class RenderLock {
	private Object owner;

	/** Waits until the lock is free, then holds it for the owner. */
	public synchronized void lock(Object newOwner) {
		// The same owner passes at once. Holds are not counted, so one unlock frees the lock.
		while (owner != null && owner != newOwner) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				// On interrupt this returns without the lock and keeps the interrupt flag. The
				// caller can't tell that it failed.
				return;
			}
		}
		owner = newOwner;
	}

	/** Holds the lock for the owner when it is free (or already the owner's); never waits. */
	public synchronized boolean tryLock(Object newOwner) {
		if (owner != null && owner != newOwner) {
			return false;
		}
		owner = newOwner;
		return true;
	}

	/** Lets go of the lock when the owner holds it. */
	public synchronized void unlock(Object holder) {
		// An unlock by anyone but the owner is ignored.
		if (owner == holder) {
			owner = null;
			notifyAll();
		}
	}
}
