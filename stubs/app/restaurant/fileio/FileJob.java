package app.restaurant.fileio;

import app.fileio.FileTask;
import app.fileio.ProgressListener;

/**
 * Bridge until the map layer's part lands: a job on a folder; with the cache option it deletes
 * the folder's files.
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
		if (option != null && FileTask.exists(path)) {
			FileTask.deleteWithCallback(path, listener);
		}
	}
}
