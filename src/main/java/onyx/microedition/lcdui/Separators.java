package onyx.microedition.lcdui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import javax.microedition.midlet.MIDlet;

/**
 * Makes the thin lines that part the views of a row.
 */
public class Separators {

    /** A grey upright line with some room on both sides. */
    public static View create() {
        View line = new View(MIDlet.getContext());
        line.setBackgroundColor(0xffc0c0c0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Math.max(1, MIDlet.scaleInt(1)), ViewGroup.LayoutParams.MATCH_PARENT);
        // Room on the left and right only; the line is as tall as the row.
        params.setMargins(MIDlet.scaleInt(6), 0, MIDlet.scaleInt(6), 0);
        line.setLayoutParams(params);
        return line;
    }
}
