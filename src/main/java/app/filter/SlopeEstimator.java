package app.filter;

// Estimates the slope of the samples in a sliding window using least squares.
public class SlopeEstimator {
    private double slope;       // The last estimated slope
    private boolean dirty;      // Is slope up-to-date?
    private int size;               // Window Size
    private int count;              // Samples currently in the window
    private SlidingWindowSums window;

    public SlopeEstimator(int windowSize) {
        size = windowSize;
        // Four columns hold x, y, x*x and x*y per sample, so the window keeps the four running
        // sums the slope needs.
        window = new SlidingWindowSums(windowSize, 4);
    }

    // Least squares slope from the window sums of x, y, x*x and x*y
    private void computeSlope() {
        if (!dirty) {
            int avgX = window.getSum(0);
            int avgY = window.getSum(1);
            int avgX2 = window.getSum(2);
            int avgXY = window.getSum(3);

            // This is n*sum(x^2) - (sum x)^2; it is zero when every x in the window is equal, e.g.
            // x = 3, 3 with n = 2 gives 2*18 - 36 = 0.
            int s2 = count * avgX2 - avgX * avgX;

            // With a zero denominator the previous slope is kept, so callers see a stale value
            // rather than a division by zero.
            if (s2 != 0) {
                // Example, n = 2, samples (1,2) and (2,4): (2*10 - 3*6) / (2*5 - 9) = 2.0.
                slope = ((double)(count * avgXY - avgX * avgY)) / s2;
            }
        }
    }

    // Adds a new sample to the window
    public void addSample(int x, int y) {
        // All products are int, so large x or y overflow silently before the sums are taken.
        window.pushQuad(x, y, x * x, x * y);
        if (count < size) {
            count++;
        }
        dirty = false;
    }

    // Estimates the slope based on the samples most recently added. If the slope
    // cannot be computed, the previously estimated value is returned.
    public double getSlope() {
        computeSlope();
        return slope;
    }
}
