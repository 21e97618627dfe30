package fendelor.apps.navBrowser;

import app.fileio.Downloader;
import app.restaurant.core.AppLog;
import app.restaurant.core.StringHandler;

import java.util.Vector;

import shared.onyx.web.FileRequest;
import shared.onyx.web.WebUrl;

import fendelor.apps.common.Storage;

/**
 * The URL dispatcher: a URL goes to the first URL handler that accepts it; any other URL is a
 * file, downloaded into the "temp" folder when it is not local, and goes to the download
 * dispatcher. What goes wrong is told to the handler; the URL's completion callback runs at the
 * end either way.
 */
public class Dispatcher {

	/** The program's dispatcher, set up by the start. */
	public static Dispatcher instance;

	private final Vector<UrlHandler> handlers = new Vector<>();
	private final DownloadDispatcher downloads;

	public Dispatcher(DownloadDispatcher downloads) {
		this.downloads = downloads;
	}

	public void addHandler(UrlHandler handler) {
		handlers.addElement(handler);
	}

	public DownloadDispatcher getDownloads() {
		return downloads;
	}

	/**
	 * handler may be null, then failures are only logged; self is handed on to the URL handler.
	 */
	public void dispatch(Dispatcher self, WebUrl url, StringHandler<String> handler) throws Exception {
		try {
			// The first accepting handler wins, in addHandler order.
			for (UrlHandler h : handlers) {
				if (h.accepts(url)) {
					h.handle(self, url, handler);
					return;
				}
			}
			String path = url.getLocation();
			// A URL with no local location is downloaded into the temp folder first, and that
			// file's path is used from then on.
			if (path == null) {
				path = url.resolveTarget(Storage.get().getPath("temp"))[0];
				Downloader downloader = new Downloader(url.getUrl(), path, true);
				downloader.run();
				if (!downloader.isSuccess()) {
					fail(handler, "Download '" + url + "' failed!");
					return;
				}
			}
			if (!downloads.dispatch(new FileRequest(path))) {
				fail(handler, "Cannot open '" + url + "'");
			}
		} finally {
			// Runs on every path: handled, failed or thrown.
			url.complete();
		}
	}

	private static void fail(StringHandler<String> handler, String message) {
		AppLog.warn(message);
		if (handler != null) {
			handler.apply(message);
		}
	}
}
