package javax.microedition.midlet;

/**
 * The outcome of an asynchronous request, such as a permission request: success or not.
 */
public class ResultStatus {
    /**
     * Set once in the constructor; isSuccess always returns it.
     */
    private final boolean success;

    public ResultStatus(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
