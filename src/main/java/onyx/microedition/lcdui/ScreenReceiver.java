package onyx.microedition.lcdui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Window;

import app.restaurant.core.AppLog;

/**
 * Hears the screen being switched on and off; when it comes on again the window is redrawn.
 */
public class ScreenReceiver extends BroadcastReceiver {
    private final Window window;

    public ScreenReceiver(Window window) {
        this.window = window;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.info("Screen " + intent.getAction());
        // Only screen-on does anything; other actions, such as screen-off, are only logged.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            // postInvalidate works from any thread, so this does not depend on where the receiver
            // runs.
            window.getDecorView().postInvalidate();
        }
    }
}
