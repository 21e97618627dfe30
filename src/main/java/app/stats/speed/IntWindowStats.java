package app.stats.speed;

/**
 * Simple comfortable class to calculate a moving average and standard 
 * deviation over a circular buffer. As data type an integer with two
 * digits after the decimal point is assumed.
 */
public class IntWindowStats {
	private int[] values = null;
	private int capacity = 0;
	private int head = 0;
	private int count = 0;
	private long sum = 0;
	private long sumOfSquares = 0;

	/**
	 * default constructor
	 * 
	 * @param windowSize size of buffer in values
	 */
	public IntWindowStats(int windowSize) {
		this.capacity = windowSize;
		this.values = new int[capacity]; // buffer
		for (int i = 0; i < capacity; i++) {
			this.values[i] = 0;
		}
	}

	/**
	 * add new sample to buffer.
	 * 
	 * @param value sample value
	 */
	private void push(int value) {
		if (count != capacity) {
			count++;
		} else {
			// Once the buffer is full, head points at the oldest sample, which leaves the running
			// sums before it is overwritten.
			sum -= values[head];
			sumOfSquares -= square(values[head]);
		}
		// push new value
		values[head] = value;
		sum += value;
		sumOfSquares += square(value);
		// increment head
		head++;
		// Wraps head so the buffer is reused in a ring of capacity slots.
		if (head == capacity) {
			head = 0;
		}
	}

	/**
	 * calculate standard deviation from values in buffer.
	 * 
	 * @return deviation
	 */
	public int deviation() {
		// Sample deviation uses the n-1 divisor, so at least two values are needed; the scaled
		// result is divided by 100 again.
		if (count > 1) {
			// std. deviation
			return (int) ((Math.sqrt((sumOfSquares - square(sum) / count) / (count - 1))) / 100d);
		} else {
			return 0;
		}
	}

	/**
	 * calculate the average (mean) from the buffer.
	 * 
	 * @return mean value
	 */
	public float mean() {
		if (count > 0) {
			// The long division truncates before scaling, so sum 1001 over count 2 gives 500, then
			// 5.0.
			return (float) (sum / count) / 100f;
		} else {
			return 0;
		}
	}

	/**
	 * reset the values
	 */
	public void reset() {
		count = 0;
		head = 0;
		sum = 0;
		sumOfSquares = 0;
	}

	/**
	 * add a new sample
	 * 
	 * @param value new sample
	 */
	public void add(float value) {
		// The cast truncates toward zero, so 1.239 is stored as 123.
		push((int) (value * 100));
	}

	/**
	 * check whether window is empty
	 * 
	 * @return boolean indicates whether there are any values
	 */
	public boolean isEmpty() {
		return count == 0;
	}

	/**
	 * calculate square of a value
	 * 
	 * @param n number
	 * @return n^2
	 */
	private long square(long n) {
		return n * n;
	}
}
