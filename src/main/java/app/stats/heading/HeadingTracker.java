package app.stats.heading;

/**
 * Smooths a measured value: the mean of the values added since the last reset.
 */
public class HeadingTracker {
	private double sum;
	private int count;

	public void add(double value, long time) {
		sum += value;
		count++;
	}

	public double value() {
		// With no values the result is 0; 10 and 20 give 15.
		return count == 0 ? 0 : sum / count;
	}

	public void reset() {
		sum = 0;
		count = 0;
	}
}
