package app.fileio;

/**
 * Told of each chunk copied; returning true aborts the copy.
 */
public interface ProgressCallback {

	/**
	 * Called once per chunk; false lets the copy go on.
	 */
	boolean onProgress(int chunk, long soFar);
}
