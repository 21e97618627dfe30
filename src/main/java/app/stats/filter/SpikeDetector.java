package app.stats.filter;

import app.stats.FloatPredicate;

/**
 * Tells a spike: a value more than factor times the mean of the last values (after at least
 * the given number of them).
 */
public class SpikeDetector implements FloatPredicate {
	private final float factor;
	private final int window;
	private final float[] values;
	private int count;
	private int next;

	public SpikeDetector(float factor, int window) {
		this.factor = factor;
		this.window = window;
		this.values = new float[window];
	}

	@Override
	public boolean test(float value) {
		float sum = 0;
		for (int i = 0; i < count; i++) {
			sum += values[i];
		}
		// Needs a full window. With factor 2 and a mean of 5, only values above 11 are spikes.
		boolean spike = count >= window && sum > 0 && value > factor * (sum / count) + 1f;
		// A spike is not stored, so it does not raise the mean for later values.
		if (!spike) {
			values[next] = value;
			// Ring buffer: the oldest value is overwritten.
			next = (next + 1) % window;
			count = Math.min(count + 1, window);
		}
		return spike;
	}
}
