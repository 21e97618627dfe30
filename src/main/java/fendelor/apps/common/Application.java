package fendelor.apps.common;

/**
 * The running program as its parts reach it.
 */
public interface Application {

	void showError(ErrorInfo info);
}
