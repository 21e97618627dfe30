package app.web.request;

import app.ui3.AppMain;
import lib.core.net.request.Request;

/**
 * Runs requests to servers one after the other in the background.
 */
public class RequestQueue {
	public static final RequestQueue INSTANCE = new RequestQueue();

	/** Queues the request; urgent ones run on a thread of their own at once. */
	public void submit(Request request, boolean urgent) {
		if (urgent) {
			// Urgent requests skip the queue. Each gets its own thread, so several may run at
			// once.
			new Thread(request, "Request").start();
		} else {
			AppMain.execute(request);
		}
	}
}
