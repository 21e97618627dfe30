package app.ui;

import android.view.View;
import android.view.ViewGroup;

import javax.microedition.midlet.MIDlet;

import app.restaurant.core.LayoutBuilder;
import shared.onyx.microedition.lcdui.options.ViewOptions;

/**
 * The handling of a list screen that its views share: its context menu, view options, and
 * putting its view into another view.
 */
public class ItemHelper {

    private final ListScreen list;

    private ViewGroup parent;

    public ItemHelper(ListScreen list) {
        this.list = list;
    }

    /** Opens the context menu of the list's rows. */
    public static void open(ListScreen list) {
        // Opens the menu on the list's content view, which must be a View.
        MIDlet.getInstance().openContextMenu((View) list.getContentView());
    }

    /** Draws the rows anew with the changed options. */
    public static void applyViewOptions(ListScreen list, ViewOptions options) {
        list.refreshViews();
    }

    /** Puts the list's view into the content view of the target, at the position. */
    public void attachTo(WidgetView target, int position, LayoutBuilder builder) {
        // Taken out of any earlier parent first, since a view can have one parent only.
        reset();
        parent = (ViewGroup) target.getContentView();
        // position is the index among the parent's children.
        parent.addView((View) list.getView(), position);
    }

    /** Takes the list's view out of the view it was put into. */
    public void reset() {
        if (parent != null) {
            parent.removeView((View) list.getView());
            parent = null;
        }
    }
}
