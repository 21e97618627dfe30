/*
 * Builds a dialog listing each item's label in vector order, and when a row is tapped hands the
 * item at that row to the listener together with the given view.
 */
package lib.core.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import app.ui.Item;
import app.ui.ItemListener;
import app.ui.WidgetView;

/**
 * Shows commands as a menu dialog; the chosen one goes to the listener.
 */
public class MenuPresenter {

    public static void show(String title, final Vector<Item> items, final WidgetView list,
            final ItemListener listener) {
        // Labels keep the vector's order, so the row index the dialog reports is also the index of
        // the item in the vector.
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items.elementAt(i).getLabel();
        }
        new AlertDialog.Builder(MIDlet.getContext())
                .setTitle(title)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null listener, a tap only closes the dialog.
                        if (listener != null) {
                            listener.onItemAction(items.elementAt(which), list);
                        }
                    }
                })
                .show();
    }
}
