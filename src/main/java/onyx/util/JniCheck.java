package onyx.util;

/**
 * Tells whether the program's native library is loaded. The program has no native library and
 * loads none, so it is not; what depends on it (CanvasGraphics' bitmap drawing) stays off.
 */
public final class JniCheck {

    /**
     * Holds only the static check, so it has no instances.
     */
    private JniCheck() {
    }

    public static boolean isLoaded() {
        return false;
    }
}
