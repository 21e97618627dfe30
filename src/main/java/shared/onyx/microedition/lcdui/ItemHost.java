package shared.onyx.microedition.lcdui;

import java.util.Vector;

import app.ui.Item;
import app.ui.ItemActionListener;

/**
 * A form item that holds commands (Items) and tells a listener when one is chosen.
 */
public interface ItemHost {

    void addItem(Item item);

    Vector<Item> getItems();

    /**
     * The listener told when one of the held commands is chosen.
     */
    ItemActionListener getActionListener();

    void setActionListener(ItemActionListener actionListener);
}
