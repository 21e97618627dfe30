package app.fileio;

/**
 * Shows the progress of a long file operation and tells whether the user cancelled it.
 */
public interface ProgressListener {

	void start(String title, String text);

	void status(String text);

	/**
	 * Polled by the operation; true asks it to stop.
	 */
	boolean isCancelled();

	void done();
}
