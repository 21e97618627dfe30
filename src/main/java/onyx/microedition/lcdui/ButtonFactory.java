package onyx.microedition.lcdui;

import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;

import javax.microedition.midlet.MIDlet;

import app.ui.Bitmap2;

/**
 * Makes the buttons of form items.
 */
public class ButtonFactory {

    /** A button with the label and, if given, the icon before it. */
    public static Button createButton(String label, Bitmap2 icon) {
        // Made with the MIDlet's context; like any view it must be made on the UI thread.
        Button button = new Button(MIDlet.getContext());
        button.setText(label);
        if (icon != null) {
            // The icon goes left of the text at the bitmap's own size; the button's resources give
            // its density.
            button.setCompoundDrawablesWithIntrinsicBounds(
                    new BitmapDrawable(button.getResources(), icon.bitmap), null, null, null);
        }
        return button;
    }
}
