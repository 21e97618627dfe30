package app.fileio;

/**
 * A file to fetch into the map cache: the address it comes from and the path it goes to; an
 * existing file is kept unless overwrite is set, and a background request does not keep the
 * caller waiting.
 */
public class CacheRequest {
	public final String targetPath;
	public final String url;
	/**
	 * On by default: unless turned off, an existing file is fetched again.
	 */
	private boolean overwrite = true;
	/**
	 * Off by default: the request runs on the caller's thread.
	 */
	private boolean background;

	public CacheRequest(String targetPath, String url) {
		this.targetPath = targetPath;
		this.url = url;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public boolean isOverwrite() {
		return overwrite;
	}

	public void setBackground(boolean background) {
		this.background = background;
	}

	public boolean isBackground() {
		return background;
	}
}
