package app.payment.core;

/**
 * A request to restore earlier purchases.
 */
public interface RestoreRequest {
}
