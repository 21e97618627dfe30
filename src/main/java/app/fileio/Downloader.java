/*
 * The caller runs it, directly or on a thread, then reads isSuccess; a read that gives no data or
 * throws is logged and leaves success false.
 */
package app.fileio;

import app.restaurant.core.AppLog;

/**
 * Copies the file at a URL (a web address or a file) to a local file.
 */
public class Downloader implements Runnable {

	private final String url;
	private final String target;
	private final boolean overwrite;
	private boolean success;

	public Downloader(String url, String target, boolean overwrite) {
		this.url = url;
		this.target = target;
		this.overwrite = overwrite;
	}

	@Override
	public void run() {
		// Reset first so that a second run that fails does not report the earlier success.
		success = false;
		try {
			// When overwriting is off, an existing target counts as done without reading the URL.
			if (!overwrite && FileTask.exists(target)) {
				success = true;
				return;
			}
			byte[] data = FileTask.readBytes(url);
			if (data == null) {
				AppLog.warn("Download " + url + ": no data");
				return;
			}
			FileTask.createParentDirs(FileTask.getParent(target));
			FileTask.writeBytes(target, data);
			success = true;
		} catch (Exception e) {
			AppLog.warn("Download " + url + ": " + e);
		}
	}

	public boolean isSuccess() {
		return success;
	}
}
