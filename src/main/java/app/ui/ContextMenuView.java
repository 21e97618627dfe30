package app.ui;

import android.view.ContextMenu;
import android.view.View;

/**
 * A view that fills the context menu opened on it.
 */
public interface ContextMenuView {

    /**
     * Called as Android builds the context menu for the view v.
     */
    void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);
}
