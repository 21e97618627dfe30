package app.stats.filter;

/**
 * Exponential smoothing of a series of values (the weight of a new value is alpha).
 */
public class SmoothingHelper {
	private final float alpha;
	private float value = Float.NaN;

	public SmoothingHelper() {
		// Without an alpha given, a new value weighs 0.3.
		this(0.3f);
	}

	public SmoothingHelper(float alpha) {
		this.alpha = alpha;
	}

	public float add(float sample) {
		// The first value is taken as is: 10 then 20 gives 10, then 13.
		value = Float.isNaN(value) ? sample : value + alpha * (sample - value);
		return value;
	}
}
