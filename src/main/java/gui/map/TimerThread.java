package gui.map;

import java.util.Vector;

import android.os.Handler;
import android.os.Looper;

/**
 * Ticks the idle timers of the screen once a second on the UI thread, for the screen that owns
 * it now.
 */
public class TimerThread implements Runnable {
	public static final TimerThread instance = new TimerThread();

	private final Vector<IdleTimer> timers = new Vector<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Object owner;

	public void setOwner(Object owner) {
		this.owner = owner;
	}

	public void add(IdleTimer timer) {
		timers.addElement(timer);
		// Only the first timer starts the ticking; later ones join the running loop.
		if (timers.size() == 1) {
			handler.postDelayed(this, 1000);
		}
	}

	@Override
	public void run() {
		// Iterates a copy so that onExpire may add timers without disturbing the loop.
		for (IdleTimer timer : new Vector<>(timers)) {
			if (timer.tick()) {
				timer.onExpire();
			}
		}
		// Keeps ticking once a second while any timer is registered.
		if (!timers.isEmpty()) {
			handler.postDelayed(this, 1000);
		}
	}
}
