package onyx.microedition.lcdui;

import android.widget.LinearLayout;

import javax.microedition.midlet.MIDlet;

import shared.onyx.microedition.lcdui.Widget;

/**
 * A widget page of the function bar. The widget panel tells it its place in the widget row
 * (single, top, middle or bottom) and asks where it likes to go in the row.
 */
public abstract class WidgetLayout extends LinearLayout implements Widget {

    /** The place in the widget row: 0 single, 1 top, 2 middle, 3 bottom. */
    protected int position;

    /**
     * Every widget page is built on the one context MIDlet.getContext gives, so no subclass passes
     * a context.
     */
    protected WidgetLayout() {
        super(MIDlet.getContext());
    }

    /** The index in the widget row this widget wants; -1 puts it at the end. */
    public int getPreferredPosition() {
        return -1;
    }

    /**
     * Only these four setters write position here, each with one of the codes 0 to 3 named on the
     * field.
     */
    public void setSinglePosition() {
        position = 0;
    }

    public void setTopPosition() {
        position = 1;
    }

    public void setMiddlePosition() {
        position = 2;
    }

    public void setBottomPosition() {
        position = 3;
    }
}
