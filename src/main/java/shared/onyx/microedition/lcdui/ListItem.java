package shared.onyx.microedition.lcdui;

import android.widget.Adapter;

import app.ui.Bitmap2;
import app.ui.Component;
import app.ui.Item;

/**
 * An entry of a list screen: a label with an icon, an optional text below it, and the commands
 * that belong to it. A list row (app.ui.MenuItem2) is built from it.
 */
public class ListItem {

    /**
     * The text of the row; every constructor sets it.
     */
    public String label;

    /** The text below the label; null for none. */
    public String text;

    /** The icon shown before the label. */
    public Bitmap2 action;

    /** The image of the row's options button; null for the standard one. */
    public Bitmap2 submenu;

    /** The rating in stars (0 to 3); -1 shows no rating. */
    public int style = -1;

    /** A difficulty put before the text; -1 puts none. */
    public int difficulty = -1;

    public int position = -1;

    /** Where the entry stands in its list's adapter. */
    public int index = -1;

    /** The entry's own command. */
    public Item item;

    /** The icons of the entry; a tap left of getCount() picks the entry's own command. */
    public Adapter icon;

    /** The commands offered by the entry's options menu. */
    public Item[] options;

    /**
     * Only the six-argument constructor sets it; the others leave it false.
     */
    public boolean hasOptions;

    /** The entry is switched on and off (a toggle row). */
    public boolean toggle;

    /** Set when the list holds item commands (type 8). */
    public boolean eightItem;

    /**
     * Every other constructor ends here, so text starts null and style and difficulty start at -1.
     */
    public ListItem(String label, Bitmap2 icon) {
        this.label = label;
        this.action = icon;
    }

    /** An entry with a text below the label, a rating (-1 for none) and whether it is a toggle. */
    public ListItem(String label, Bitmap2 icon, String text, int style, boolean toggle) {
        // Label and icon first; the fields below are then set over the defaults.
        this(label, icon);
        this.text = text;
        this.style = style;
        this.toggle = toggle;
    }

    /** Told by the list's owner when a command is chosen for this entry; item is null for a list row. */
    public void onAction(Item command, Component item) {
    }

    /** An entry with a text below the label, without rating. */
    public ListItem(String label, Bitmap2 icon, String text) {
        // No rating (-1) and not a toggle.
        this(label, icon, text, -1, false);
    }

    /** An entry as above that also says whether it has an options menu. */
    public ListItem(String label, Bitmap2 icon, String text, int style, boolean toggle, boolean hasOptions) {
        this(label, icon, text, style, toggle);
        // The only constructor that sets hasOptions.
        this.hasOptions = hasOptions;
    }
}
