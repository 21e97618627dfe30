package fendelor.apps.common;

/**
 * May take over one of the track dialog's file operations (by its code) from the default handling.
 */
public interface Interceptor {

	/** True when the operation was handled here. */
	boolean intercepts(int operation);
}
