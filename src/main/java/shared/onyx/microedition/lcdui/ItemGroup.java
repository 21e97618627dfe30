package shared.onyx.microedition.lcdui;

import android.view.View;
import android.widget.AdapterView;

import app.ui.ChangeListener;
import app.ui.Component;

/**
 * Form items whose changes go to one listener; an entry the user picks on a popup choice of them
 * counts as a change.
 */
public class ItemGroup {

    /**
     * The array given to create, as it was passed.
     */
    private final Component[] items;

    private ItemGroup(Component[] items) {
        this.items = items;
    }

    public static ItemGroup create(Component... items) {
        return new ItemGroup(items);
    }

    /**
     * Tells the listener of each entry selected on the items' popup choices: picked by the user, or
     * set by the program (reported when the choice is laid out).
     */
    public void setItemListener(final ChangeListener listener) {
        // Items whose view is not an AdapterView get no listener and never report a change.
        for (final Component item : items) {
            View view = item.getView();
            if (view instanceof AdapterView) {
                ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View row, int position, long id) {
                        // The listener gets the item, not the position, so it must read the new
                        // selection from the item.
                        listener.onChanged(item);
                    }

                    // A selection being cleared is not reported as a change.
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        }
    }
}
