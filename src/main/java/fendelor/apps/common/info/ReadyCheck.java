package fendelor.apps.common.info;

/**
 * Tells whether something is ready (a screen may close).
 */
public interface ReadyCheck {
	boolean isReady();
}
