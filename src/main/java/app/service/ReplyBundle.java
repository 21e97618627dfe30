package app.service;

import android.os.Bundle;

/**
 * A reply of the messaging service.
 */
public class ReplyBundle {
    /**
     * The reply's data, held as given.
     */
    public final Bundle data;

    public ReplyBundle(Bundle data) {
        this.data = data;
    }
}
