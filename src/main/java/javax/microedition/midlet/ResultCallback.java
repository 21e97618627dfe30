/*
 * Callback that receives a ResultStatus when an asynchronous request completes.
 */
package javax.microedition.midlet;

public interface ResultCallback {
    void onResult(ResultStatus status);
}
