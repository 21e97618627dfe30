package fendelor.apps.navBrowser;

import app.restaurant.core.StringHandler;

import shared.onyx.web.WebUrl;

/**
 * Opens the URLs it accepts; what goes wrong is told to the handler.
 */
public interface UrlHandler {

	boolean accepts(WebUrl url);

	/**
	 * Failures go to handler instead of being thrown.
	 */
	void handle(Dispatcher dispatcher, WebUrl url, StringHandler<String> handler);
}
