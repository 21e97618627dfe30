package app.filter;

/**
 * Moving weighted average: sum(sample*weight) / sum(weight) over the last windowLength samples.
 */
public class WeightedAverageFilter {
    private int windowLength;
    private SlidingWindowSums window;

    public WeightedAverageFilter(int length) {
        windowLength = length;
        window = new SlidingWindowSums(length, 2);
    }

    // Adds the next sample to the filter using the given weight.
    // The current filtered value is returned.
    public int addSample(int sample, int weight) {
        // Column 0 holds sample*weight and column 1 holds weight, so the average stays exact under
        // the window sums.
        window.pushPair(sample * weight, weight);
        return average();
    }

    // Computes and returns the current (raw) filtered value.
    public int average() {
        int avgSums = window.getSum(0);
        int wSum = window.getSum(1);
        // A zero or negative weight total is treated as 1, returning the raw weighted sum instead
        // of dividing by zero.
        if (wSum <= 0) {
            wSum = 1;
        }
        // Integer division truncates toward zero, e.g. 7 / 2 gives 3.
        return avgSums / wSum;
    }

    @Override
    public String toString() {
        return "WeightedAverageFilter(WindowLength: " + windowLength + ")";
    }
}
