/*
 * A button that keeps the form item it belongs to, so code handling its events can reach that item
 * through ItemProvider.
 */
package app.ui;

import android.widget.Button;

import javax.microedition.midlet.MIDlet;

/**
 * Button that knows its owning form item.
 */
public class ItemButtonView extends Button implements ItemProvider {

    private final Component item;

    public ItemButtonView(Component item) {
        super(MIDlet.getContext());
        this.item = item;
    }

    @Override
    public Component getItem() {
        return item;
    }
}
