package shared.onyx.web;

import app.restaurant.core.Callback;

/**
 * A URL the program was asked to open.
 */
public class WebUrl {

	private final String url;
	private boolean local;
	private Callback completion;

	public WebUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return url;
	}

	public String getUrl() {
		return url;
	}

	/** The scheme, lower case; a plain path is a "file" URL. */
	public String getProtocol() {
		int colon = url.indexOf(':');
		// "C:/..." or a path without a scheme
		if (colon < 2 || (url.indexOf('/') >= 0 && url.indexOf('/') < colon)) {
			return "file";
		}
		return url.substring(0, colon).toLowerCase();
	}

	/** The path: for a file URL the file's path, else the part after the host. */
	public String getPath() {
		String rest = url;
		int colon = url.indexOf(':');
		// A plain path has no scheme to strip; a "file:" URL and other schemes lose theirs.
		if (!"file".equals(getProtocol()) || url.startsWith("file:")) {
			rest = url.substring(colon + 1);
		}
		if (rest.startsWith("//")) {
			int slash = rest.indexOf('/', 2);
			rest = "file".equals(getProtocol()) ? rest.substring(2) : (slash < 0 ? "/" : rest.substring(slash));
		}
		int query = rest.indexOf('?');
		// The query is cut off: "/a?x=1" gives "/a".
		return query < 0 ? rest : rest.substring(0, query);
	}

	/** Where the file of a file URL is, as a file URL; null for other URLs. */
	public String getLocation() {
		if (!"file".equals(getProtocol())) {
			return null;
		}
		return url.startsWith("file:") ? url : "file://" + url;
	}

	/** The file name of the path. */
	public String getName() {
		String path = getPath();
		// With no slash the whole path is the name.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * Where a download of this URL goes in the folder: the first element is the file (the
	 * folder and the URL's file name).
	 */
	public String[] resolveTarget(String folder) {
		String name = getName();
		// A path ending in a slash has no file name, so a fixed one is used.
		if (name.length() == 0) {
			name = "download";
		}
		// E.g. folder "/sd" and name "a.gpx" give "/sd/a.gpx"; a trailing slash on the folder is
		// not doubled.
		return new String[] { folder.endsWith("/") ? folder + name : folder + "/" + name };
	}

	/** Marks the URL as a local copy (a downloaded file). */
	public WebUrl setLocal(boolean local) {
		this.local = local;
		return this;
	}

	public boolean isLocal() {
		return local;
	}

	/** What runs once the URL has been dealt with. */
	public void setCompletionCallback(Callback callback) {
		completion = callback;
	}

	/** Runs the completion callback (once). */
	public void complete() {
		Callback callback = completion;
		// Cleared before the call, so a second complete(), even one made from the callback itself,
		// runs nothing.
		completion = null;
		if (callback != null) {
			callback.call();
		}
	}
}
