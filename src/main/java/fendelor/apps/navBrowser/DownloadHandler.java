package fendelor.apps.navBrowser;

import core.lib.util.Callback;

import shared.onyx.web.FileRequest;

/**
 * Deals with the downloaded (or opened) files it can handle; what it makes of one may go back to
 * the dispatcher.
 */
public interface DownloadHandler {

	boolean canHandle(FileRequest request);

	/**
	 * onSuccess may be null; dispatch passes null.
	 */
	void handle(DownloadDispatcher dispatcher, FileRequest request, Callback<String> onSuccess);
}
