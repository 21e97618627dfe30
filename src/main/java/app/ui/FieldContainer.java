package app.ui;

import android.widget.LinearLayout;

import javax.microedition.midlet.MIDlet;

/**
 * Layout that holds a form item's views and knows the item.
 */
public class FieldContainer extends LinearLayout implements ItemProvider {

    private final Component item;

    public FieldContainer(Component item) {
        super(MIDlet.getContext());
        this.item = item;
    }

    @Override
    public Component getItem() {
        // Lets code that has only the view find its form item.
        return item;
    }
}
