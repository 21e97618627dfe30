package client.plugin.filesync.progress;

/**
 * One line of a sync's log: its progress state, its text and whether it tells of an error.
 */
public class LogMessage {

	/**
	 * The progress state the line belongs to. ProgressGuard logs its busy note with 1.
	 */
	public final int state;
	public final String text;
	public final boolean error;

	public LogMessage(int state, String text, boolean error) {
		this.state = state;
		this.text = text;
		this.error = error;
	}
}
