/*
 * Builds a list screen whose rows each carry a caller-supplied data object. addItem does no work
 * itself but posts a task through AppMain.post. That task builds a ListItem, adds it to the
 * adapter and records the returned id against the data in a table, which getItem reads back.
 */
package app.ui3;

import app.ui.Bitmap2;
import app.ui.Item;
import app.ui.ListScreen;
import java.util.Hashtable;
import shared.onyx.microedition.lcdui.ListItem;

/**
 * Maps the id returned by addItemToAdapter to the caller's data object, so the selection can be
 * looked up with getItem.
 */
class FileDialog extends ListScreen {
    private Hashtable items = new Hashtable();

    /**
     * Title and subtitle come from source when one is given, otherwise the plain title with an
     * empty subtitle. hasSubItems is not read here; a non-null subItems array alone turns on the
     * options.
     */
    private void putItem(String title, Bitmap2 icon, Object data,
            boolean hasSubItems, DialogItemSource source, Item[] subItems) {
        ListItem item;
        if (source != null) {
            item = new ListItem(source.getTitle(title), icon,
                    source.getSubtitle(title), -1, true);
        } else {
            item = new ListItem(title, icon, "", -1, true);
        }
        if (subItems != null) {
            item.hasOptions = true;
            item.options = subItems;
        }
        int id = this.addItemToAdapter(item);
        // A later item with the same id replaces the earlier data; a null data value makes
        // Hashtable.put throw.
        this.items.put(new Integer(id), data);
    }

    /**
     * Returns null for an id never recorded, including one asked for before the posted addItem
     * task has run.
     */
    public Object getItem(int id) {
        return this.items.get(new Integer(id));
    }

    @Override
    public String toString() {
        return "FileDialog(" + super.toString() + ")";
    }

    public FileDialog(String title, int style) {
        super(title, style);
    }

    public void addItem(final String title, final Bitmap2 icon,
            final Object data, final boolean hasSubItems,
            final DialogItemSource source, final Item[] subItems) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                putItem(title, icon, data, hasSubItems, source, subItems);
            }
        };
        AppMain.post(r);
    }
}
