package lib.core.net.request;

/**
 * A request to a server, run by the RequestQueue.
 */
public interface Request extends Runnable {
}
