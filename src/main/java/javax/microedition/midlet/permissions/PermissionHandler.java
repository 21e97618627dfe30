package javax.microedition.midlet.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import javax.microedition.midlet.ResultCallback;
import javax.microedition.midlet.ResultStatus;

/**
 * Asks the user for runtime permissions on behalf of an activity and reports once, through the
 * callback, whether all of them were granted. The activity passes its permission results on to
 * handlePermissionResult.
 */
public class PermissionHandler {
    /**
     * Results with any other code belong to other requests and are ignored.
     */
    private static final int REQUEST_CODE = 1;

    private final Activity activity;
    private ResultCallback callback;

    public PermissionHandler(Activity activity) {
        this.activity = activity;
    }

    public void requestPermissions(ResultCallback callback, String... permissions) {
        // A new request replaces any callback still waiting; only the latest one is told.
        this.callback = callback;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    /**
     * Success only when every requested permission was granted; an empty result (the request was
     * interrupted) counts as refused.
     */
    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        ResultCallback cb = callback;
        if (requestCode != REQUEST_CODE || cb == null) {
            return;
        }
        // Cleared before the call, so a repeated result reports nothing and the callback may
        // request again.
        callback = null;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        cb.onResult(new ResultStatus(granted));
    }
}
