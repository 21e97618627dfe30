package fendelor.apps.common;

/**
 * How a message is shown on the screen: dismissed by the user, sticky (shown again anyway) and
 * for how long (ms).
 */
public class ScreenState {
	/**
	 * Only dismiss() sets it and nothing clears it, so a dismissed state stays dismissed.
	 */
	private boolean dismissed;
	private final boolean sticky;
	private final int duration;

	public ScreenState(boolean sticky, int duration) {
		this.sticky = sticky;
		this.duration = duration;
	}

	public boolean isDismissed() {
		return dismissed;
	}

	public void dismiss() {
		dismissed = true;
	}

	public boolean isSticky() {
		return sticky;
	}

	public int getDuration() {
		return duration;
	}
}
