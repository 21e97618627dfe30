package app.stats.speed;

/**
 * Simple comfortable class to calculate a moving average and standard
 * deviation over a circular buffer.
 */
public class FloatWindowStats {
	private float[] values = null;
	private int capacity = 0;
	private int head = 0;
	private int count = 0;
	private float sum = 0;
	private float sumOfSquares = 0;

	/**
	 * default constructor
	 * 
	 * @param windowSize size of buffer
	 */
	public FloatWindowStats(int windowSize) {
		this.capacity = windowSize;
		this.values = new float[capacity]; // buffer
		for (int i = 0; i < capacity; i++) {
			this.values[i] = 0;
		}
	}

	/**
	 * add new sample to buffer
	 * 
	 * @param value sample data
	 */
	private void push(float value) {
		if (count != capacity) {
			count++;
		} else {
			// Float running sums can drift with many add and remove steps, so mean and deviation
			// are approximate over long runs.
			sum -= values[head];
			sumOfSquares -= square(values[head]);
		}
		// push new value
		values[head] = value;
		sum += value;
		sumOfSquares += square(value);
		// increment head
		head++;
		if (head == capacity) {
			head = 0;
		}
	}

	/**
	 * calculate the standard deviation for the whole buffer.
	 * 
	 * @return deviation
	 */
	public float deviation() {
		if (count > 1) {
			// std. deviation
			return (float) ((Math.sqrt((sumOfSquares - square(sum) / count) / (count - 1))));
		} else {
			return 0.0f;
		}
	}

	/**
	 * calculate the average for all values in the buffer
	 * 
	 * @return mean
	 */
	public float mean() {
		if (count > 0) {
			return sum / count;
		} else {
			return 0.0f;
		}
	}

	/**
	 * add a new sample
	 * 
	 * @param sample new sample
	 */
	public void add(float sample) {
		push(sample);
	}

	/**
	 * get square of a value
	 * 
	 * @param n number
	 * @return n^2
	 */
	private float square(float n) {
		return n * n;
	}
}
