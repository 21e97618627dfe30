package app.ui3;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.BacklightController;
import app.ui.DisplayController;
import app.ui.Font;
import app.ui.Item;
import app.ui.WidgetView;

import fendelor.apps.common.AppContext;
import fendelor.apps.common.Gui;

import shared.onyx.lang.StringTable;

/**
 * The application shell: the running app, its backlight, and the queue of work that runs later on
 * the UI thread.
 */
public class AppMain {

    /** The running app; set by the start. */
    public static AppMain current;

    /** The left soft key: opens the menu. */
    public static final Item leftSoftKey = new Item(StringTable.menuLabel, 1, 1);

    /** The application's colour (RGB, no alpha): its title bars and texts. */
    public static final int BASE_RGB = 0x053868;

    /** How far a low-end display's drawing area is shifted down. */
    public static int displayOffset;

    /** Whether map drawing is smoothed (antialiased). */
    public static boolean antialias = true;

    /** Whether the map's frame times are shown (FrameTimer). */
    public static boolean profiling;

    /** Whether tracks are drawn the cheap way: only their parts on the screen, rebuilt each frame. */
    public static boolean simplified;

    /**
     * One thread: background work runs one piece at a time, in order. As a daemon it does not keep
     * the program alive.
     */
    private static final ExecutorService background = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "AppMain");
        thread.setDaemon(true);
        return thread;
    });

    public BacklightController backlight;

    /** The main screen: the layer screen the start shows. */
    public LayerScreen canvas;

    /** Whether the program is activated: nothing in this tree activates it, so it is not. */
    public boolean isActivated() {
        return false;
    }

    /** The program's version, as app.core.AppInfo gives it. */
    public String getVersion() {
        return "4.0.2";
    }

    /** Runs the work later on the UI thread, after what is queued already. */
    public static void post(Runnable work) {
        // A new Handler each time, but all post to the main looper's one queue, so the order
        // holds; this can be called from any thread.
        new Handler(Looper.getMainLooper()).post(work);
    }

    /** Runs the work in the background, after what is queued there already. */
    public static void execute(Runnable work) {
        background.execute(work);
    }

    /** Shows (or hides) the busy mark of the map screen, with the text, when there is one. */
    public static void showProgress(boolean visible, String text) {
        Gui gui = AppContext.getInstance().getGui();
        // Without a Gui nothing is shown and the call does nothing.
        if (gui != null) {
            gui.showProgress(visible, text);
        }
    }

    /** Shows (or hides) the busy mark with the text: the same as showProgress. */
    public static void setBusy(boolean busy, String text) {
        showProgress(busy, text);
    }

    /** The display, which shows the program's screens. */
    public static DisplayController getDisplay() {
        return DisplayController.instance;
    }

    // ---- the map screen's fonts and colours

    /** The fonts of the info line: titles, body text and the compact one. */
    public static final Font FONT_LARGE = Font.create(20);
    public static final Font FONT_MEDIUM = Font.create(16);
    public static final Font FONT_SMALL = Font.create(13);

    /** The corner radius of the map screen's panes. */
    public static final int PANE_STYLE = 12;

    /** The colour of the text on the map screen's panes. */
    public static final int TEXT_COLOR = 0xFF202020;

    /** The screen's size as the program's pictures take it. */
    public static final ScreenSize screen = new ScreenSize();

    /** The screen's size: its shorter side in pixels, read again on refresh. */
    public static class ScreenSize {
        private int size;

        public void refresh() {
            android.util.DisplayMetrics m = javax.microedition.midlet.MIDlet.getContext().getResources().getDisplayMetrics();
            // The shorter side, so turning the device does not change it: 1080 by 1920 gives 1080.
            size = Math.min(m.widthPixels, m.heightPixels);
        }

        public int getSize() {
            // 0 means not read yet; the first getSize reads it.
            if (size == 0) {
                refresh();
            }
            return size;
        }
    }

    /** The command that closes a screen and goes back (as BACK_ITEM). */
    public static final Item BACK_COMMAND = WidgetView.DEFAULT_CONFIG;

    /** Closes the screen shown and goes back to the main screen (the map screen). */
    public static void goBack() {
        WidgetView shown = DisplayController.instance.getCurrentDisplayable();
        // The main canvas is never closed; any other screen shown is. Before an app is running,
        // whatever is shown is closed.
        if (shown != null && (current == null || shown != current.canvas)) {
            shown.close();
        }
        DisplayController.instance.show(null);
    }

    /** Runs the work later on the UI thread (as post). */
    public static void runLater(Runnable work) {
        post(work);
    }

    /** The command that closes a form and goes back. */
    public static final Item BACK_ITEM = WidgetView.DEFAULT_CONFIG;
}
