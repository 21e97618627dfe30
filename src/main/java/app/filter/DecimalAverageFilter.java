package app.filter;

public class DecimalAverageFilter {
    private final WeightedAverageFilter filter;
    private float scale;

    /**
     * Create a Moving average filter where the given number of decimal places are retained.
     *
     * @param length     the moving average length.
     * @param dp the number of decimal places to retain in the filtered result.
     */
    public DecimalAverageFilter(int length, int dp) {
        filter = new WeightedAverageFilter(length);
        // Scale is 10^dp, e.g. dp = 2 gives 100, so 1.234 is stored as the int 123.
        scale = (float) Math.pow(10, dp);
    }

    /**
     * Filter the new input reading specifying the weight.
     *
     * @param input  the input reading value.
     * @param weight the weight
     * @return the filtered output.
     */
    public float filter(float input, int weight) {
        // The cast truncates toward zero, so digits past dp are dropped rather than rounded.
        int scaled = (int) (input * scale);
        int filtered = filter.addSample(scaled, weight);
        // Dividing by scale restores the decimals, e.g. a filtered 123 with scale 100 gives 1.23.
        return filtered / scale;
    }

    @Override
    public String toString() {
        return filter.toString();
    }
}
