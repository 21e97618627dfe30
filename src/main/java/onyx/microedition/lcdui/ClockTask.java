package onyx.microedition.lcdui;

import android.os.Handler;
import android.os.Looper;

/**
 * A clock that ticks on the UI thread: started, it ticks at once and then at the start of each
 * minute until cancelled. reset stops it, ready to start again.
 */
public abstract class ClockTask implements Runnable {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running;

	public void start() {
		// A second start while running is ignored, so only one tick is ever waiting.
		if (!running) {
			running = true;
			handler.post(this);
		}
	}

	public void cancel() {
		running = false;
		handler.removeCallbacks(this);
	}

	public void reset() {
		cancel();
	}

	@Override
	public final void run() {
		// A run already under way when cancel is called posts no next tick.
		if (running) {
			tick(System.currentTimeMillis());
			long now = System.currentTimeMillis();
			// Waits to the next whole minute; now is read after tick, so the tick's own time is
			// allowed for. E.g. at 45 300 ms past the minute the delay is 14 700 ms.
			handler.postDelayed(this, 60000 - now % 60000);
		}
	}

	/** The clock's time (ms since 1970) came. */
	protected abstract void tick(long time);
}
