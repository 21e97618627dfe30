package shared.onyx.microedition.lcdui;

import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * The colours an item is shown in: a background and a text colour. A view that shows the style
 * (applyTo) follows each later change of it.
 */
public class Style {

    /**
     * Both colours are 0 until set, which as an Android colour is fully transparent.
     */
    private int background;

    private int foreground;

    /** Held weakly: the registry keeps the style as long as its item, which holds the view. */
    private WeakReference<TextView> view;

    public int getBackground() {
        return background;
    }

    public void setBackground(int color) {
        background = color;
        apply();
    }

    public int getForeground() {
        return foreground;
    }

    public void setForeground(int color) {
        foreground = color;
        apply();
    }

    /** Shows the view in this style, now and at each change. */
    public void applyTo(TextView view) {
        // Only the last view given follows the style; an earlier one stops getting changes.
        this.view = new WeakReference<TextView>(view);
        apply();
    }

    /**
     * Does nothing before applyTo, or once the view has been collected.
     */
    private void apply() {
        TextView shown = view == null ? null : view.get();
        if (shown != null) {
            shown.setBackgroundColor(background);
            shown.setTextColor(foreground);
        }
    }
}
