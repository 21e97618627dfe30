/*
 * Hands a URL to a dispatcher as a task queued for the foreground, so the call returns before the
 * URL is opened.
 */
package fendelor.apps.navBrowser;

import app.restaurant.core.AppLog;
import app.restaurant.core.Dispatch;
import app.restaurant.core.StringHandler;
import app.restaurant.core.Tasks;

import shared.onyx.web.WebUrl;

/**
 * Opens a URL through the dispatcher given (else the program's) on the UI thread.
 */
public class UrlOpener {

	public void open(Dispatcher dispatcher, final WebUrl url, final StringHandler<String> handler) {
		final Dispatcher d = dispatcher != null ? dispatcher : Dispatcher.instance;
		if (d == null) {
			AppLog.warn("No dispatcher for " + url);
			return;
		}
		// Exceptions thrown by dispatch are caught and logged inside the task, because the caller
		// has already returned when it runs.
		Tasks.post(new Runnable() {
			@Override
			public void run() {
				try {
					d.dispatch(d, url, handler);
				} catch (Exception e) {
					AppLog.error("Open " + url, e);
				}
			}
		}, Dispatch.FOREGROUND);
	}
}
