package client.plugin.filesync.progress;

/**
 * Is asked whether running work may be cancelled, and cancels it.
 */
public interface CancelListener {

	/**
	 * Asked before cancel. ProgressGuard calls cancel only when this is true.
	 */
	boolean canCancel();

	void cancel();
}
