package app.filter;

/**
 * Used to keep a sliding window of raw measurements and sums for the window
 * <p/>
 * Sample sums can be initially set to zero and then adjusted with the new sample subtracting the sample that ages
 * out to make it more efficient than computing all sums for each new sample. Sums are updated by subtracting the
 * oldest value in the sample window location for the current item and adjusting the sum by adding the new sample.
 * The current sample is then stored in the sample array at the current location, updating the sample window.
 */
public class SlidingWindowSums {
    /**
     * Ring buffer of rowsCount rows, one per sample, each holding columnsCount values; head marks
     * the oldest row.
     */
    private int[][] rows;
    private int[] sums;                                 // Array keeping partial sums
    private int head;                                       // Next row in rows to be re-used

    /**
     * Constructor initializing the required datastructures with the given number of rows and columns.
     *
     * @param rowsCount    the rowsCount count
     * @param columnsCount the colums count
     */
    public SlidingWindowSums(int rowsCount, int columnsCount) {
        // Rows start as zeros, so until the window fills the aged-out values subtracted are zero
        // and the sums cover only the samples pushed so far.
        rows = new int[rowsCount][];
        for (int i = 0; i < rowsCount; i++) {
            rows[i] = new int[columnsCount];
        }
        sums = new int[columnsCount];
        head = 0;
    }

    /**
     * Pushes a value in a SINGLE sliding window. Updating the corresponding sum.
     *
     * @param val the 0-th column.
     */
    public void push(int val) {
        // The value leaving the window is subtracted before the new one is added, so each sum
        // always equals the total of the values in that column.
        sums[0] -= rows[head][0];
        sums[0] += val;
        rows[head][0] = val;
        // Wraps head back to 0 after the last row, e.g. with 3 rows head runs 0, 1, 2, 0.
        head = ++head % rows.length;
    }

    /**
     * Pushes a value in to TWO sliding windows. Updating corresponding sums.
     *
     * @param val1 the 0-th column.
     * @param val2 the 1-st column.
     */
    public void pushPair(int val1, int val2) {
        // Each column is updated from the same row, so the columns stay aligned sample by sample.
        sums[0] -= rows[head][0];
        sums[0] += val1;
        rows[head][0] = val1;
        sums[1] -= rows[head][1];
        sums[1] += val2;
        rows[head][1] = val2;
        head = ++head % rows.length;
    }

    /**
     * Pushes a value in to FOUR sliding windows. Updating corresponding sums.
     *
     * @param val1 the 0-th column.
     * @param val2 the 1-st column.
     * @param val3 the 2-nd column.
     * @param val4 the 3-rd column.
     */
    public void pushQuad(int val1, int val2, int val3, int val4) {
        // Needs at least four columns; a narrower window throws ArrayIndexOutOfBoundsException
        // here.
        sums[0] -= rows[head][0];
        sums[0] += val1;
        rows[head][0] = val1;
        sums[1] -= rows[head][1];
        sums[1] += val2;
        rows[head][1] = val2;
        sums[2] -= rows[head][2];
        sums[2] += val3;
        rows[head][2] = val3;
        sums[3] -= rows[head][3];
        sums[3] += val4;
        rows[head][3] = val4;
        head = ++head % rows.length;
    }

    /**
     * @param columnIndex columnIndex the column to return the sum for.
     * @return the updated sum for the window.
     */
    public int getSum(int columnIndex) {
        // Returns a plain sum over the window, not an average; callers divide it themselves.
        return sums[columnIndex];
    }

}
