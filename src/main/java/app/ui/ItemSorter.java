package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import shared.onyx.lang.StringTable;

/**
 * Puts a menu dialog's commands on its buttons, ordered by priority: the first on the positive
 * button; the second on the neutral one, or "Optionen" when there are more, which calls the
 * listener with a null item; the current (back, cancel or exit) command on the negative button.
 */
public class ItemSorter {

    /** Returns the commands that are not on a button, in order. */
    public static Vector<Item> arrange(AlertDialog dialog, Vector<Item> items, Item current,
            ItemListener listener) {
        Vector<Item> sorted = new Vector<Item>(items);
        // a stable sort: equal priorities keep their order
        Collections.sort(sorted, new Comparator<Item>() {
            @Override
            public int compare(Item a, Item b) {
                return Integer.compare(a.getPriority(), b.getPriority());
            }
        });
        Vector<Item> rest = new Vector<Item>(sorted);
        // Zero commands hide positive and neutral; one fills positive; two fill positive and
        // neutral; three or more put "options" on neutral and return the rest.
        Item first = rest.isEmpty() ? null : rest.remove(0);
        setButton(dialog, AlertDialog.BUTTON_POSITIVE, first, first == null ? null : first.getLabel(), listener);
        if (rest.size() == 1) {
            Item second = rest.remove(0);
            setButton(dialog, AlertDialog.BUTTON_NEUTRAL, second, second.getLabel(), listener);
        } else {
            // The options button calls the listener with a null item; with priorities 1, 2, 2, 5
            // the first takes positive and three are returned.
            setButton(dialog, AlertDialog.BUTTON_NEUTRAL, null, rest.isEmpty() ? null : StringTable.optionsLabel, listener);
        }
        // A null current command hides the negative button.
        setButton(dialog, AlertDialog.BUTTON_NEGATIVE, current, current == null ? null : current.getLabel(), listener);
        return rest;
    }

    /** A null label hides the button. Before the dialog is created the button is only set. */
    private static void setButton(final AlertDialog dialog, int which, final Item item, String label,
            final ItemListener listener) {
        Button button = dialog.getButton(which);
        if (button == null) {
            // Before the dialog is created getButton gives null, so the button is only declared; a
            // null label declares none.
            dialog.setButton(which, label, label == null ? null : new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int w) {
                    listener.onItemAction(item, null);
                }
            });
        } else {
            button.setText(label);
            button.setVisibility(label == null ? View.GONE : View.VISIBLE);
            // This replaces the dialog's own handler, which dismissed it, so dismiss is called
            // here.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemAction(item, null);
                    dialog.dismiss();
                }
            });
        }
    }
}
