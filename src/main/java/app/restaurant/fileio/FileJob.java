package app.restaurant.fileio;

import app.fileio.FileTask;
import app.fileio.ProgressListener;
import app.restaurant.core.AppLog;
import app.restaurant.core.ItemList;
import app.restaurant.core.StringUtils;

/**
 * Work on the files of a folder (and its subfolders): with a CacheOption it deletes the files the
 * option takes. The listener shows the progress and may cancel.
 */
public class FileJob implements Runnable {
	private final String path;
	private CacheOption option;
	private ProgressListener listener;

	public FileJob(String path) {
		this.path = path;
	}

	public void setOption(CacheOption option) {
		this.option = option;
	}

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.start(FileTask.getName(path), path);
		}
		try {
			walk(StringUtils.ensureTrailingSlash(path));
		} catch (Exception e) {
			AppLog.error("FileJob " + path, e);
		} finally {
			// Runs after an error or a cancel too, so the listings are cleared and the listener
			// always hears done.
			FileTask.clearCaches();
			if (listener != null) {
				listener.done();
			}
		}
	}

	private void walk(String folder) throws Exception {
		ItemList<String> children = new ItemList<>();
		FileTask.listInto(folder, children, null);
		for (String child : children) {
			// Checked before each child, so a cancel stops the walk at every level.
			if (listener != null && listener.isCancelled()) {
				return;
			}
			// A name ending with '/' is a subfolder; folders themselves are never deleted.
			if (child.endsWith("/")) {
				walk(child);
			} else if (option != null && option.accepts(FileTask.getName(child))) {
				if (listener != null) {
					listener.status(child);
				}
				FileTask.delete(child);
			}
		}
	}
}
