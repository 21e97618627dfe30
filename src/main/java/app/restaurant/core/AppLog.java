package app.restaurant.core;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The program's logger: every line goes to Android's log and, once a log file is set and while
 * writing is enabled, is appended to that file.
 */
public final class AppLog {

	private static final String TAG = "navBrowser";

	/**
	 * Not thread-safe; it is used only inside the synchronized write.
	 */
	private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	private static String logFile;

	private static boolean enabled = true;

	/** Collects printed text and logs it line by line, e.g. for printStackTrace. */
	public static final PrintStream out = new PrintStream(new OutputStream() {
		private final StringBuilder line = new StringBuilder();

		@Override
		public void write(int b) {
			// Text is logged only at a newline; an unterminated line waits for the next one.
			if (b == '\n') {
				log(line.toString());
				line.setLength(0);
			} else {
				line.append((char) b);
			}
		}
	}, true);

	private AppLog() {
	}

	/** Sets the file the log is appended to, e.g. navlog.txt in the data folder (a path or file URL). */
	public static synchronized void setLogFile(String path) {
		logFile = path != null && path.startsWith("file://") ? path.substring(7) : path;
	}

	/** Stops (false) or resumes (true) writing to the log file, so that it can be read or moved. */
	public static synchronized void setEnabled(boolean on) {
		enabled = on;
	}

	public static void log(String message) {
		write(Log.DEBUG, message, null);
	}

	public static void log(String message, Throwable error) {
		write(Log.DEBUG, message, error);
	}

	/** A message at a level (0 the lowest); every level is written. */
	public static void log(String message, int level) {
		log(message);
	}

	public static void info(String message) {
		write(Log.INFO, message, null);
	}

	public static void severe(String message) {
		write(Log.ERROR, message, null);
	}

	public static void error(String message) {
		write(Log.ERROR, message, null);
	}

	public static void warn(String message) {
		write(Log.WARN, message, null);
	}

	public static void warn(String message, Throwable error) {
		write(Log.WARN, message, error);
	}

	public static void error(String message, Throwable error) {
		write(Log.ERROR, message, error);
	}

	/**
	 * Synchronized so lines from several threads don't interleave in the file and the shared
	 * formatter has one user at a time.
	 */
	private static synchronized void write(int level, String message, Throwable error) {
		String text = error == null ? message : message + "\n" + Log.getStackTraceString(error);
		Log.println(level, TAG, text);
		if (enabled && logFile != null) {
			// Opened and closed for each line; append mode keeps the earlier lines.
			try (OutputStream file = new FileOutputStream(logFile, true)) {
				file.write((TIME.format(new Date()) + " " + text + "\n").getBytes("UTF-8"));
			} catch (Exception ex) {
				// A failed file write goes only to Android's log and never reaches the caller.
				Log.w(TAG, "log file " + logFile + ": " + ex);
			}
		}
	}
}
