package app.map2;

import app.ui3.AppMain;
import app.host.TextBoxScreen;
import shared.onyx.microedition.lcdui.Screen;
import fendelor.apps.common.MainCanvas;
import fendelor.apps.common.info.ReadyCheck;

/**
 * A holder that keeps a reference to a display and a checker object.
 */
public class ScreenHolder {
    /**
     * Shared empty holder. isReady returns true for it, and close does nothing.
     */
    public static final ScreenHolder EMPTY = new ScreenHolder(null, null);

    private Screen display;
    private ReadyCheck checker;

    private ScreenHolder(Screen display, ReadyCheck checker) {
        this.display = display;
        this.checker = checker;
    }

    public static ScreenHolder create(Screen display, ReadyCheck checker) {
        return new ScreenHolder(display, checker);
    }

    private void invokeLater(Runnable run) {
        AppMain.post(run);
    }

    /**
     * Gets the stored display.
     *
     * @return the stored display held by this {@code ScreenHolder},
     * or {@code null} if there is no stored display
     */
    public Screen getDisplay() {
        return display;
    }

    /**
     * Returns {@code true} if this {@code ScreenHolder} contains
     * the main canvas.
     *
     * @return {@code true} if this {@code ScreenHolder} contains
     * the main canvas,
     * {@code false} otherwise
     */
    public boolean isMainCanvas() {
        return display instanceof MainCanvas;
    }

    /**
     * Returns {@code true} if this {@code ScreenHolder} does not contain
     * a checker object or the checker object state is {@code true}.
     *
     * @return {@code true} if this {@code ScreenHolder} does not contain
     * a checker object or the checker object is in a ready state,
     * {@code false} otherwise
     */
    public boolean isReady() {
        ReadyCheck checker = this.checker;
        return checker == null
          || checker.isReady();
    }

    public boolean isTextBoxShown() {
        return display instanceof TextBoxScreen;
    }

    public boolean hasDisplay() {
        return display != null;
    }

    /**
     * Closing is deferred through AppMain even when the holder is ready, never done directly.
     */
    public void closeIfReady() {
        if (isReady()) {
            closeLater();
        }
    }

    /**
     * Schedules {@link #close()} through {@code AppMain}.
     */
    public void closeLater() {
        invokeLater(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    /**
     * Disposes the stored display and clears the display and
     * checker objects.
     * If this {@code ScreenHolder} is empty just ignores
     * the call.
     *
     * @see #getDisplay()
     */
    public void close() {
        // Reads into a local so one null check covers this call. Repeated calls after the first do
        // nothing.
        Screen display = this.display;
        if (display == null) return;
        display.dispose();
        this.display = null;
        // The checker is dropped with the display, so a closed holder reports ready.
        this.checker = null;
    }
}
