/*
 * Builds a list of menu entries shown either inside a titled content panel or inside an alert
 * dialog, chosen by bit 0x10 of the view mode given to the constructor. The low four bits choose a
 * plain list or an expandable group list, and the constructor wires the matching adapter and touch
 * listeners. Taps, long presses and the back key all end in dispatchAction, which hands the chosen
 * Item to the current ItemListener, except BACK_ITEM and CANCEL_ITEM, which close the view and
 * show a toast. Command items live in the items vector, and row content lives in whichever of
 * listAdapter or groupAdapter the mode created. Click handlers set selectedIndex before actions
 * run, so listeners can read it through getSelectedIndex.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import fendelor.apps.navBrowser.R;
import app.restaurant.core.LayoutBuilder;
import lib.core.menu.MenuPresenter;
import onyx.microedition.lcdui.ContentPanel;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.DisplayMode;
import shared.onyx.microedition.lcdui.ItemSelection;
import shared.onyx.microedition.lcdui.ListItem;
import shared.onyx.microedition.lcdui.Widget;
import shared.onyx.microedition.lcdui.options.ViewOptions;

public class ListScreen implements WidgetView, ItemList {
    /**
     * Initial defaultItem: a plain-list tap in a mode other than 1, 2 or 3 dispatches it, and
     * itemAt falls back to it when a row's own item does not apply.
     */
    public static final Item SELECT_ITEM = new Item("Select", 1, 0);
    /** The choice of a row (SELECT_ITEM). */
    public static final Item SELECT_COMMAND = SELECT_ITEM;
    /**
     * dispatchAction matches this and CANCEL_ITEM by identity, so neither ever reaches the
     * listener; both close the view and show a toast instead.
     */
    public static final Item BACK_ITEM = new Item(StringTable.viewToDialogLabel, 1, 122);
    public static final Item CANCEL_ITEM = new Item(StringTable.viewToFunctionBar, 1, 123);

    /**
     * Dialog form, built only when bit 0x10 of the view mode is clear; it reads the outer items,
     * currentItem, keepOpen and firstCreate fields directly.
     */
    private class MenuDialog extends AlertDialog {

        public MenuDialog(String title_) {
            super(MIDlet.getContext());
            setInverseBackgroundForced(true);
            setIcon(0);
            // The outer title field was assigned from the same constructor argument before this
            // dialog is built, so it holds the same text as title_.
            titleWidget = new Model.TitleWidget(title);
            setCustomTitle(titleWidget);
            // This must be set before the setTicker call below: with customTitleSet true,
            // setTicker just forwards null to this titleWidget instead of building another title
            // widget that would not be attached, since the outer dialog field is still null here.
            customTitleSet = true;
            ListScreen.this.setTicker(null);
            setCancelable(true);
        }

        private void refreshItems() {
            // Rebuilds dialogItems from items and currentItem on each call; a null item from the
            // arranged view reopens all of dialogItems as an options menu, while any other item is
            // dispatched.
            dialogItems = ItemSorter.arrange(this, items, currentItem, new ItemListener() {
                @Override
                public void onItemAction(Item item, WidgetView widget) {
                    if (item == null) {
                        showItemsMenu(StringTable.optionsLabel, dialogItems);
                    } else {
                        dispatchAction(item, self);
                    }
                }
            });
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Dispatches currentItem, which addMenuItem sets for item types 2, 3 and 7, and
                // then lets the base class handle the key as usual.
                dispatchAction(currentItem, self);
            }
            return super.onKeyDown(keyCode, event);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            if (hasFocus) {
                // Each time the dialog regains focus with more than one command item, the
                // selection is cleared to -1; with zero or one item it is kept.
                if (items.size() > 1) {
                    ListScreen.this.selectedIndex = -1;
                }
            }
        }

        /**
         * Calls the base dismiss directly, bypassing the override below that may refuse to close,
         * and unregisters the dialog that onCreate added to DisplayController.
         */
        public void closeDialog() {
            if (titleWidget != null) {
                titleWidget.setTicker(null);
            }
            super.dismiss();
            DisplayController.instance.removeDialog(this);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // firstCreate belongs to ListScreen, so the base onCreate runs only the first time;
            // every later onCreate still registers the dialog and rearranges its items.
            if (firstCreate) {
                firstCreate = false;
                super.onCreate(savedInstanceState);
            }
            DisplayController.instance.addDialog(this);

            refreshItems();
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Only views that implement ContextMenuView supply context menu entries; other views
            // get none.
            if (v instanceof ContextMenuView) {
                ((ContextMenuView) v).onCreateContextMenu(menu, v, menuInfo);
            }
        }

        /**
         * Returning true reports the selection as handled, and no item action is run from here.
         */
        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            return true;
        }

        @Override
        public boolean onContextItemSelected(MenuItem item) {
            return true;
        }

        /**
         * Callers that must close in every case use closeDialog instead.
         */
        @Override
        public void dismiss() {
            // only closes when it is not kept open and has no menu items
            if (!keepOpen && items.size() == 0) {
                closeDialog();
            }
        }
    }

    /**
     * List used for every mode except 5; it records where the last touch landed so the click
     * handlers can tell which part of a row was tapped.
     */
    private class PlainMenuList extends ListView {
        int lastTouchX = 0;

        public PlainMenuList(Context context) {
            super(context);

            super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                    ItemTag item = null;
                    if (v != null) {
                        item = (ItemTag) v.getTag();
                    }
                    // selected first: a single option runs at once and reads the selection
                    ListScreen.this.selectedIndex = position;
                    if (item != null) {
                        showItemFor(item);
                    }
                    return true;
                }
            });
            super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // modes 3 and 1: a touch on the right quarter opens the item options
                    if (mode == 3 || mode == 1) {
                        // Example: a 400-pixel-wide row gives rightQuarterStart 300, so a touch at
                        // x 320 opens the row's options and a touch at x 120 dispatches the item
                        // chosen by childItemAt.
                        int x = v.getWidth();
                        int rightQuarterStart = x - (x / 4);
                        ListScreen.this.selectedIndex = position;

                        ItemTag item = null;
                        if (v != null) {
                            item = (ItemTag) v.getTag();
                        }
                        if (lastTouchX > rightQuarterStart) {
                            if (item != null) showItemFor(item);
                        } else {
                            // childItemAt returns defaultItem unless the tag has an item whose
                            // source has an icon and lastTouchX is below that icon's getCount().
                            dispatchAction(getOuter().childItemAt(item, lastTouchX), self);
                        }
                    } else if (mode == 2) {
                        // multiple choice: toggle the checked state
                        self.listAdapter.entries.get(position).checked = !self.listAdapter.entries.get(position).checked;
                        // Redraws the rows so the toggled checked flag, which isSelectable reads
                        // in mode 2, shows at once.
                        listAdapter.notifyDataSetChanged();
                    } else {
                        // In the remaining modes a tap dispatches defaultItem, but only while a
                        // listener is set.
                        if (listener != null) {
                            selectedIndex = position;
                            dispatchAction(defaultItem, self);
                        }
                    }
                    // Runs after every branch, so the tapped position is the selection once the
                    // click handling ends.
                    selectedIndex = position;
                }
            });
        }

        public void showItemFor(ItemTag item) {
            self.showItemOptions(item);
        }

        final ListScreen getOuter() {
            return ListScreen.this;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (ev != null) {
                // Every touch updates lastTouchX before the base class handles it, so the click
                // callbacks compare against the x of the most recent touch.
                lastTouchX = (int) ev.getX();
            }
            return super.onTouchEvent(ev);
        }
    }

    /**
     * List used for mode 5, where rows are groups with optional children; it records the last
     * touch x just as PlainMenuList does.
     */
    private class ExpandableMenuList extends ExpandableListView {
        int lastTouchX = 0;

        public ExpandableMenuList(Context context) {
            super(context);

            super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                    ItemTag item = null;
                    if (v != null) {
                        item = (ItemTag) v.getTag();
                    }
                    if (item != null) {
                        showItemFor(item);
                        // A tag position of -1 leaves the current selection unchanged.
                        int index_ = item.position;

                        if (index_ != -1) {
                            selectedIndex = index_;
                        }
                    }
                    return true;
                }
            });

            super.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // An id of -1 falls back to the group position, so selectedIndex always gets a
                    // usable number.
                    if (id == -1) {
                        id = groupPosition;
                    }
                    selectedIndex = (int) id;
                    if (mode == 5) {
                        int x = v.getWidth();
                        int rightQuarterStart = x - (x / 4);
                        if (lastTouchX > rightQuarterStart) {
                            ItemTag item = null;
                            if (v != null) {
                                item = (ItemTag) v.getTag();
                            }
                            if (item != null) {
                                showItemFor(item);
                            }
                            return true;
                        } else {
                            // The count check keeps getGroup from being asked for a position past
                            // the adapter's last group.
                            int count = getOuter().groupAdapter.getGroupCount();
                            if (count > groupPosition) {
                                MenuItem2 group = (MenuItem2) groupAdapter.getGroup(groupPosition);
                                // a group without children acts like a single entry
                                if (group.children == null) {
                                    dispatchAction(getOuter().groupItemAt(group, lastTouchX), self);
                                    return true;
                                }
                            }
                        }
                    }
                    // Returning false leaves ExpandableListView to expand or collapse the group in
                    // its default way; the true returns above suppress that.
                    return false;
                }
            });

            super.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // The child's id becomes the selection unless it is -1, in which case the
                    // child position within its group is used.
                    if (id != -1) {
                        selectedIndex = (int) id;
                    } else {
                        selectedIndex = childPosition;
                    }
                    if (mode == 5) {
                        int x = v.getWidth();
                        int rightQuarterStart = x - (x / 4);
                        ItemTag item = null;
                        if (v != null) {
                            item = (ItemTag) v.getTag();
                        }
                        if (lastTouchX > rightQuarterStart) {
                            if (item != null) {
                                showItemFor(item);
                            }
                        } else {
                            dispatchAction(getOuter().childItemAt(item, lastTouchX), self);
                        }
                    }
                    return false;
                }
            });

        }

        public void showItemFor(ItemTag item) {
            self.showItemOptions(item);
        }

        final ListScreen getOuter() {
            return ListScreen.this;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (ev != null) {
                lastTouchX = (int) ev.getX();
            }
            return super.onTouchEvent(ev);
        }

    }

    private final String title;

    /**
     * Low four bits of the view mode; it decides the list class, the choice mode and the click
     * behaviour.
     */
    private final int mode;

    /**
     * Index of the selected row, or -1 for none.
     */
    private int selectedIndex = -1;

    /**
     * Non-null only in the dialog form; close, getView, isShown and setTicker branch on it.
     */
    private MenuDialog dialog = null;
    private DisplayMode visualMode;
    /**
     * wird nur bei den Screens benoetigt.
     */
    private ViewGroup rootView;

    private ListView listView = null;
    /**
     * Exactly one of listAdapter and groupAdapter is created by the constructor, and most row
     * methods test which one is non-null.
     */
    private ItemAdapter listAdapter = null;
    private GroupAdapter groupAdapter = null;

    /**
     * Command items; addMenuItem skips duplicates found by contains, and types 2, 3 and 7 go to
     * currentItem instead of this vector.
     */
    private final Vector<Item> items = new Vector<Item>();
    /**
     * The dialog's arranged copy of the items, replaced on each refreshItems call.
     */
    private Vector<Item> dialogItems = new Vector<Item>();

    private Item defaultItem = SELECT_ITEM;

    /**
     * Ausgelagerte Itemsbehandlung fuer verschiedene Views.
     */
    private ItemHelper helper;

    private Item currentItem = DEFAULT_CONFIG;

    private boolean firstCreate = true;
    private boolean keepOpen;
    /**
     * Set once any type-8 item is added and stays set; from then on each row passed to insertItem
     * or addItemToAdapter is marked eightItem, while rows added earlier are not.
     */
    private boolean hasEightItem;

    /**
     * Default listener until setListener replaces it; it reads the selected index and takes no
     * further action.
     */
    private ItemListener listener = new ItemListener() {
        @Override
        public void onItemAction(Item item, WidgetView widget) {
            ListScreen listScreen = (ListScreen) widget;
            int i = listScreen.getSelectedIndex();
        }
    };

    private Model.TitleWidget titleWidget;

    private boolean customTitleSet;

    /**
     * Lets the anonymous and inner classes pass this ListScreen where their own this would be the
     * inner instance.
     */
    private final ListScreen self = this;

    public ListScreen(String title_, int viewMode_) {
        title = title_;
        // Example: view mode 0x11 sets hasTitle and gives mode 1, a content panel holding a
        // single-choice PlainMenuList; view mode 0x05 gives a dialog holding an
        // ExpandableMenuList.
        boolean hasTitle = (viewMode_ & 0x10) != 0;
        boolean autoClose = (viewMode_ & 0x20) != 0;
        boolean scrollable = (viewMode_ & 0x40) != 0;
        boolean useMenuItemView = (viewMode_ & 0x80) != 0;
        boolean neverFocuseable = (viewMode_ & 0x100) != 0;

        if (hasTitle) {
            visualMode = shared.onyx.microedition.lcdui.DisplayMode.FACTORY.create(viewMode_);

            rootView = new onyx.microedition.lcdui.ContentPanel(title_, autoClose, neverFocuseable, scrollable, this) {
                @Override
                public void onItemSelected(ItemSelection k) {
                    onItemSelectedInternal(k);
                }

                @Override
                public void onTextSubmitted(String text) {
                    onTextEntered(text);
                }

                @Override
                public String getIconName() {
                    return getIconKey();
                }

                // Opens an options menu of every command item whose type is not 8 unless isLocked
                // returns true; returning true marks the request handled.
                @Override
                public boolean onMenuRequested() {
                    if (!isLocked()) {
                        showItemsMenu(StringTable.optionsLabel, getItemsOfKind(8, true));
                    }
                    return true;
                }
            };

            // With a ContentPanel root this calls setTicker(false) on the panel, starting with its
            // ticker off.
            setTicker(null);
        } else {
            visualMode = shared.onyx.microedition.lcdui.DisplayMode.DEFAULT;
            dialog = new MenuDialog(title_);
        }
        // view mode: 1 single choice, 2 multiple choice, 3 no choice, 5 expandable
        mode = viewMode_ & 0xf;

        if (5 == mode) {
            ExpandableListView elv = new ExpandableMenuList(MIDlet.getContext());
            // A click on a row's item view selects that position and opens its options, as long as
            // the view carries an ItemTag.
            groupAdapter = new GroupAdapter(MIDlet.getContext(), elv) {
                @Override
                protected void onItemViewClick(int position, View v) {
                    selectedIndex = position;
                    ItemTag item = null;
                    if (v != null) {
                        item = (ItemTag) v.getTag();
                    }
                    if (item != null) {
                        showItemOptions(item);
                    }
                }
            };
            elv.setAdapter(groupAdapter);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            elv.setLayoutParams(params);
            elv.setItemsCanFocus(false);
            elv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // A null group indicator removes the default expand arrow from the group rows.
            elv.setGroupIndicator(null);
            listView = elv;
        } else {
            listView = new PlainMenuList(MIDlet.getContext());
            if (neverFocuseable) {
                listView.setFocusable(false);
            }
            listAdapter = new ItemAdapter(MIDlet.getContext(), listView) {
                @Override
                protected void onItemViewClick(int position, View v) {
                    selectedIndex = position;
                    ItemTag item = null;
                    if (v != null) {
                        item = (ItemTag) v.getTag();
                    }
                    if (item != null) {
                        showItemOptions(item);
                    }
                }
            };
            listView.setAdapter(listAdapter);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            listView.setLayoutParams(params);
            listView.setItemsCanFocus(false);
            // Mode values not listed here keep the ListView's default choice mode.
            switch (mode) {
                case 2:
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    break;
                case 1:
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    break;
                case 3:
                    listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                    break;
            }
        }

        listView.setSelector(R.drawable.list_selector);
        listView.setBackgroundColor(Color.WHITE);
        listView.setCacheColorHint(Color.TRANSPARENT);

        // In the panel form the list goes into rootView after the attachRoot hook and registers
        // its context menu with the activity; in the dialog form it becomes the dialog's content
        // and registers with the dialog.
        if (dialog == null) {
            attachRoot(rootView);
            rootView.addView(listView);
            ((Activity) MIDlet.getInstance()).registerForContextMenu(listView);
        } else {
            dialog.setView(listView);
            dialog.registerForContextMenu(listView);
        }
    }

    /**
     * Hooks that do nothing in this class; the content panel's callbacks forward to them, and
     * isLocked returning false means the options menu always opens.
     */
    public boolean isLocked() {
        return false;
    }

    public void onTextEntered(String text) {
    }

    public String getIconKey() {
        return null;
    }

    public void onItemSelectedInternal(ItemSelection k) {

    }

    public Ticker getTicker() {
        return null;
    }

    public void attachRoot(ViewGroup root) {

    }

    public void onIndexChanged(int index) {

    }

    public void onEventData2(int code, EventData data) {

    }

    public void onStringEvent2(final String data) {

    }

    /**
     * dispatch to event-handler
     */
    private void dispatchAction(Item item, WidgetView target) {
        // The listener is read once into a local, and any Exception it throws is caught and
        // dropped, so it never reaches the Android callback that triggered the action.
        ItemListener lis = listener;
        if (lis != null) {
            try {
                if (item == BACK_ITEM) {
                    showChangeNotice();
                } else if (item == CANCEL_ITEM) {
                    showChangeNotice();
                } else {
                    lis.onItemAction(item, target);
                }
            } catch (Exception ex) {
                // unexpected !
            }
        }
    }

    /**
     * Liefert alle Options/Menueintraege eines Items.
     */
    private Vector<Item> collectItems(ItemTag item) {
        // Starts from the item commands (kind 8), then adds the tag's own options.
        Vector<Item> list = getItemsOfKind(8, false);
        if (item != null) {
            MenuItem2 item_ = item.item;
            if (item_ != null) {
                // Example: two type-8 commands and three tag options give five entries and a menu;
                // a single entry in total runs directly unless the mode is 5.
                Item[] add = item_.options;
                if (add != null) {
                    for (int i = 0, len = add.length; i < len; i++) {
                        list.addElement(add[i]);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Liefert das Item einer gewaehlten 'Position'
     */
    private Item itemAt(ListItem item, int l) {
        // Yields the row's own item only if the row has an item and an icon and the touch x is
        // less than the icon's getCount(); every other case gives defaultItem.
        if (item != null && item.item != null &&
                item.icon != null && l < item.icon.getCount()) {
            return item.item;
        }
        return defaultItem;
    }

    /**
     * Liefert das Item eines Parent
     */
    private Item groupItemAt(MenuItem2 group, int l) {
        if (group != null) {
            ListItem source = group.source;
            if (source != null) {
                return itemAt(source, l);
            }
        }
        return defaultItem;
    }

    /**
     * Liefert das Item des untergeordneten Parent
     */
    private Item childItemAt(ItemTag item, int l) {
        if (item != null) {
            MenuItem2 group = item.item;
            if (group != null) {
                return groupItemAt(group, l);
            }
        }
        return defaultItem;
    }

    private String tagTitle(ItemTag item) {
        if (item != null) {
            MenuItem2 item_ = item.item;
            if (item_ != null) {
                return item_.getLabel();
            }
        }
        // The empty fallback makes showItemOptions use the menu title ''.
        return "";
    }

    private void showChangeNotice() {
        // Closing comes first, so the long toast appears after the view is gone.
        close();
        Toast.makeText(MIDlet.context, "Für die Änderung ist die Ansicht erneut zu öffnen.",
                Toast.LENGTH_LONG).show();
    }

    /**
     * Runs a single item directly, otherwise shows the items as a menu.
     */
    private void showItemsMenu(String title_, Vector<Item> items) {
        int count = items.size();
        if (count > 0) {
            // Zero items does nothing; in mode 5 even a single item is shown as a menu, not run.
            if (count <= 1 && mode != 5) {
                dispatchAction(items.firstElement(), self);
            } else {
                MenuPresenter.show(title_, items, self, this.listener);
            }
        }
    }

    private void showItemOptions(ItemTag item) {
        showItemsMenu("'" + tagTitle(item) + "'", collectItems(item));
    }

    /**
     * Displayable wird avisiert zu erscheinen.
     */
    @Override
    public void show3() {
        // Shows the dialog form; its onCreate then registers the dialog with DisplayController and
        // arranges the items.
        dialog.show();
    }

    public void addMenuItem(Item item) {
        // A null item throws at once; an item already present is ignored without refreshing
        // anything.
        if (item == null) {
            throw new NullPointerException();
        }
        if (items.contains(item)) {
            return;
        }
        // Types 3, 2 and 7 replace currentItem and are not stored in items, so removeItem never
        // finds them; type 8 also sets hasEightItem before it is stored.
        switch (item.type) {
            case 3:
            case 2:
            case 7:
                currentItem = item;
                break;
            case 8:
                hasEightItem = true;
                // falls through
            default:
                items.add(item);
                break;
        }
        // The dialog rearranges its items at once so dialogItems includes the new command.
        if (dialog != null) {
            dialog.refreshItems();
        }
        listView.invalidate();
    }

    /**
     * Removes all entries from the list.
     */
    @Override
    public void clear() {
        // Only one adapter exists, so just the rows of the active list are cleared; the command
        // items stay.
        if (listAdapter != null) {
            listAdapter.clearItems();
        } else if (groupAdapter != null) {
            groupAdapter.removeAll();
        }
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public void scrollToItem(int index, boolean expand) {
        if (listAdapter != null) {
            listView.setSelection(index);
        } else if (groupAdapter != null) {
            ExpandableListView elv = (ExpandableMenuList) listView;
            // The first entry of the returned array is the group position, and -1 means no group
            // was found, in which case nothing is selected.
            int[] pos = groupAdapter.getPositions(index);
            // the first entry holds the group position
            if (pos[0] != -1) {
                if (expand) {
                    elv.expandGroup(pos[0]);
                }

                // setSelection takes a flat position that also counts the rows of expanded
                // children, so the group position is packed and converted first.
                index = elv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(pos[0]));
                listView.setSelection(index);
            }
        }
        listView.postInvalidate();
    }

    public int insertItem(int index, ListItem item) {
        if (hasEightItem) {
            item.eightItem = true;
        }

        // Only the plain list supports insertion: it returns the index it was given, while an
        // expandable list inserts nothing and returns 0.
        if (listAdapter != null) {
            listAdapter.insertListItem(index, item);
            return index;
        }
        return 0;
    }

    public int addItemToAdapter(ListItem item) {
        if (hasEightItem) {
            item.eightItem = true;
        }
        if (listAdapter != null) {
            return listAdapter.addListItem(item);
        } else if (groupAdapter != null) {
            return groupAdapter.addListItem(item);
        }
        return 0;
    }

    public void updateItem(ListItem item) {
        if (listAdapter != null) {
            // The row is found by its entry: rows inserted before it leave item.index behind.
            for (int i = 0; i < listAdapter.entries.size(); i++) {
                // Rows are compared by identity, every matching row is replaced, and expandable
                // lists are left unchanged.
                if (listAdapter.entries.get(i).source == item) {
                    listAdapter.setItem(i, item);
                }
            }
        }
    }

    @Override
    public boolean isSelectable(int index) {
        // In mode 2 the entry's checked flag decides; in every other mode only the row at
        // selectedIndex counts.
        if (mode == 2) {
            return self.listAdapter.entries.get(index).checked;
        }
        return selectedIndex == index;
    }

    /**
     * Example: kind 8 with notOfKind false keeps type-8 items, and with notOfKind true keeps all
     * the others; each call returns a new vector, which collectItems then appends to.
     */
    public Vector<Item> getItemsOfKind(int kind, boolean notOfKind) {
        Vector<Item> temp = new Vector<Item>();
        for (Item item : this.items) {
            if ((item.type == kind) ==
                    !notOfKind) {
                temp.addElement(item);
            }
        }
        return temp;
    }

    public shared.onyx.microedition.lcdui.ListItem getItemTag(int index) {
        if (listAdapter != null) {
            // For the plain list the index is the row position; the group adapter resolves the
            // index itself.
            return listAdapter.entries.get(index).source;
        } else if (groupAdapter != null) {
            return groupAdapter.getItemAt(index);
        }
        return null;
    }

    public void openContextHelper() {
        ItemHelper.open(this);
    }

    public void applyViewOptions(ViewOptions options) {
        ItemHelper.applyViewOptions(this, options);
    }

    @Override
    public void attach(WidgetView widget, int cmd, LayoutBuilder builder) {
        // The helper is created on first use and kept, so reset reaches the same helper that
        // attach used.
        if (helper == null) {
            helper = new ItemHelper(this);
        }
        helper.attachTo(widget, cmd, builder);
    }

    /**
     * Menueoption hinzufuegen
     */
    @Override
    public int addItem(String label_, Bitmap2 icon) {
        // Wraps the label and icon in a new ListItem and returns the position chosen by the active
        // adapter, or 0 when neither exists.
        ListItem listItem = new ListItem(label_, icon);
        return addItemToAdapter(listItem);
    }

    public void setItemLabel(int index, String label_, Bitmap2 icon) {
        if (listAdapter != null) {
            listAdapter.updateItem(index, label_, icon);
        } else if (groupAdapter != null) {
            groupAdapter.setLabel(index, label_, icon);
        }
    }

    public void removeItem(Item item) {
        // The dialog is rearranged only when the item was present and the dialog form is in use.
        if (items.remove(item) && dialog != null) {
            dialog.refreshItems();
        }
    }

    public void setVisualMode(DisplayMode m) {
        visualMode = m;
    }

    @Override
    public void reset() {
        if (helper != null) {
            helper.reset();
        }
    }

    @Override
    public void close() {
        // The dialog form closes through closeDialog; a panel root closes through Widget.dismiss
        // only if it is a Widget.
        if (dialog != null) {
            dialog.closeDialog();
        } else if (rootView instanceof shared.onyx.microedition.lcdui.Widget){
            ((shared.onyx.microedition.lcdui.Widget)rootView).dismiss();
        }
    }

    @Override
    public void onHide() {
        // Closes through closeDialog, which also unregisters the dialog from DisplayController.
        dialog.closeDialog();
    }

    @Override
    public void insert(int index, String txt, Bitmap2 icon) {
        if (listAdapter != null) {
            listAdapter.insertItem(index, txt, icon);
        } else if (groupAdapter != null) {
            groupAdapter.insert(index, txt, icon);
        }
    }

    @Override
    public String getLabel(int index) {
        if (listAdapter != null) {
            return listAdapter.entries.get(index).label;
        } else if (groupAdapter != null) {
            return groupAdapter.getLabel(index);
        }
        return null;
    }

    public void selectItem(int index) {
        selectedIndex = index;
        scrollToItem(index, false);
    }

    @Override
    public int size() {
        // Counts the rows the ListView reports, which for the expandable list are the visible
        // group and child rows.
        return listView.getCount();
    }

    public void setDialogTitle(String title_) {
        if (dialog != null) {
            dialog.setTitle(title_);
        }
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public Object getContentView() {
        return listView;
    }

    @Override
    public Object getView() {
        // The dialog form returns the dialog, and the panel form returns rootView.
        return dialog == null ? rootView : dialog;
    }

    @Override
    public boolean isShown() {
        if (dialog == null) {
            return rootView.isShown();
        }
        return dialog.isShowing();
    }

    @Override
    public DisplayMode getVisualisationMode() {
        return visualMode;
    }

    @Override
    public Widget getWidget() {
        return rootView instanceof Widget ? (Widget) rootView : null;
    }

    @Override
    public String getWidgetId() {
        return getClass().getName();
    }

    public void setDefaultItem(Item item) {
        defaultItem = item;
    }

    @Override
    public void setTicker(Ticker txt) {
        // A ContentPanel only turns its ticker on or off; a dialog title that is already set gets
        // the ticker itself, and otherwise a new title widget is built and attached only when a
        // dialog exists.
        if (rootView instanceof ContentPanel) {
            ((ContentPanel) rootView).setTicker(txt != null);
        } else if (customTitleSet) {
            titleWidget.setTicker(txt);
        } else {
            titleWidget = new Model.TitleWidget(title);
            if (dialog != null) {
                dialog.setCustomTitle(titleWidget);
                customTitleSet = true;
            }
        }
    }

    public void refreshViews() {
        listView.invalidateViews();
    }

    public void setKeepOpen(boolean b) {
        keepOpen = b;
    }

    @Override
    public void setSelected(int index, boolean evt_) {
        // The selection changes only for a requested event with at most one command item, but the
        // list scrolls to the index in every case.
        if (evt_ && items.size() <= 1) {
            selectedIndex = index;
        }
        scrollToItem(index, false);
    }


    /** Hides the list's progress: its ticker. */
    public void hideProgress() {
        setTicker(null);
    }

    // ---- the place search

    /** Makes the command the entry's own command (ListItem.item). */
    public void onEventData(int index, Item command) {
        // When no row is found the call does nothing; otherwise the command becomes the item that
        // itemAt returns for touches left of the row's icon count.
        ListItem entry = getItemTag(index);
        if (entry != null) {
            entry.item = command;
        }
    }
}
