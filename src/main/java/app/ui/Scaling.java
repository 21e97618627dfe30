package app.ui;

/**
 * The scale level of the program's drawings and icons, set from the display density: 1 plain,
 * 2 for high and 3 for the highest densities.
 */
public class Scaling {

    /**
     * 1 until setLevel is called; setLevel stores any value without a check.
     */
    private static int level = 1;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }
}
