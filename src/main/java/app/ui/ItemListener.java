package app.ui;

/**
 * Told when the user chooses an item (a command) on a view.
 */
public interface ItemListener {

    /**
     * view may be null; ItemSorter's dialog buttons pass null.
     */
    void onItemAction(Item item, WidgetView view);
}
