package client.plugin.filesync.progress;

import java.util.Vector;

import app.restaurant.core.AppLog;
import app.restaurant.core.ExecutionMode;

/**
 * The status lines of the running sync, kept from its start and written to the program's log.
 */
public class MessageLog {

	/**
	 * Every access goes through a synchronized method of this object.
	 */
	private final Vector<LogMessage> messages = new Vector<>();

	/** A new run begins: the lines of the last one are dropped. */
	public synchronized void start(ExecutionMode mode) {
		messages.removeAllElements();
	}

	public synchronized void append(LogMessage message) {
		messages.addElement(message);
		// Lines without text are still kept, but they are not written to the program's log.
		if (message.text != null && message.text.length() > 0) {
			AppLog.info("Sync: " + message.text);
		}
	}
}
