/*
 * Robolectric tests for ListScreen and its ItemAdapter rows. list() builds a list whose listener
 * logs "label@selectedIndex" into got. show() puts it on the widget panel, and touch() sends real
 * down and up events to a row or to its options button. The tests then check the row views, the
 * last menu dialog (via menu()) and got. A new app is launched before each test and destroyed
 * after it.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.R;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ListItem;

import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class ListScreenTest {

    /** What the list's listener was given: the item and the list's selected index at that time. */
    private final List<String> got = new ArrayList<>();

    private ActivityController<NavBrowser> app;

    @Before
    public void start() {
        app = Launch.start();
    }

    @After
    public void stop() {
        app.destroy();
    }

    private ListScreen list(int viewMode) {
        ListScreen list = new ListScreen("Orte", viewMode);
        // The listener receives the list itself as its second argument, which is why the cast to
        // ListScreen holds.
        list.setListener((item, view) -> got.add(item.getLabel() + "@" + ((ListScreen) view).getSelectedIndex()));
        return list;
    }

    /** Shows the screen as the program does; titled lists go to the widget panel in its widget mode. */
    private static void show(WidgetView screen) {
        // Mode 2 makes the widget panel show the widgets alone, so the list's rows are laid out
        // and can be touched.
        DisplayController.instance.setWidgetMode(2);
        DisplayController.instance.setCurrent2(screen);
        idle(200);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private static Bitmap2 icon() {
        // A blank 24x24 bitmap; the tests only check whether a row has an icon drawable, not what
        // it shows.
        return new Bitmap2(Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888));
    }

    /** The row view of an entry, scrolled into sight. */
    private static View row(ListScreen list, int index) {
        // ListView only creates views for visible rows, so the selection scrolls the entry into
        // sight first. The child index is relative to the first visible position: with entry 8 and
        // first visible 5, this returns child 3.
        ListView view = (ListView) list.getContentView();
        view.setSelection(index);
        idle(20);
        return view.getChildAt(index - view.getFirstVisiblePosition());
    }

    /** A finger on a row at a share of its width (-1: on the row's options button), held for a time. */
    private static void touch(ListScreen list, int index, float share, long holdMs) {
        View row = row(list, index);
        // A negative share targets the row's arrow button, with coordinates at the button's own
        // centre. Otherwise the event goes to the ListView, with x at that share of the row width
        // and y at the row's vertical middle in list coordinates.
        View target = share < 0 ? row.findViewById(R.id.arrow) : (View) list.getContentView();
        float x = share < 0 ? target.getWidth() / 2f : share * row.getWidth();
        float y = share < 0 ? target.getHeight() / 2f : row.getTop() + row.getHeight() / 2f;
        // Down and up share one down time so they form a single gesture. The looper time between
        // them is the hold, so 1000 ms is read as a long press, while the 300 ms afterwards lets
        // delayed clicks and dialogs run.
        long down = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(holdMs);
        target.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    private static String text(View row, int id) {
        View v = row.findViewById(id);
        // Returns null when the row's layout has no view with this id; the row-kind test relies on
        // this to tell layouts apart.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** The menu dialog opened last: its title and its entries. */
    private static String menu() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog counts as no menu, so a menu that has already closed gives null.
        if (d == null || !d.isShowing()) {
            return null;
        }
        return shadowOf(d).getTitle() + " " + String.join(",", shadowOf(d).getItems());
    }

    @Test
    public void aReusedRowShowsNoIconForAnEntryThatHasNone() {
        ItemAdapter adapter = new ItemAdapter(app.get(), null);
        adapter.addListItem(new ListItem("Hütte", icon(), "offen", 2, false));
        adapter.addListItem(new ListItem("Alm", null, "zu", 2, false));
        ListView parent = new ListView(app.get());
        // Row 0's view, which has an icon, is passed back in as the convertView for entry 1, which
        // has none. The reused view must then show no drawable.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
    }

    @Test
    public void rowsShowTheEntriesATapGoesToTheListenerAndALongPressOrTheRightEdgeOpensTheOptions() {
        ListScreen list = list(0x13); // on a titled panel, no choice
        list.addMenuItem(new Item("Teilen", 8, 1)); // an item command: in every row's options
        list.addMenuItem(new Item("Karte", 1, 1)); // a screen command: not in the rows' options
        list.addItem("Start", null);
        list.addItem("Ziel", icon());
        ListItem hut = new ListItem("Hütte", null, "offen", 2, false);
        hut.options = new Item[] { new Item("Route", 8, 3) };
        list.addItemToAdapter(hut);
        show(list);

        assertEquals("Start", text(row(list, 0), R.id.title));
        assertNull(row(list, 0).findViewById(R.id.icon));
        assertTrue(((ImageView) row(list, 1).findViewById(R.id.icon)).getDrawable() != null);
        assertEquals("offen", text(row(list, 2), R.id.subtitle));
        assertEquals(2f, ((RatingBar) row(list, 2).findViewById(R.id.rating)).getRating(), 0f);

        // The three touches give: a tap near the left edge, which sends the list's "Select"
        // command for row 1; a long press on row 0, whose only option "Teilen" runs at once; and a
        // tap at 90% of row 1's width, which also runs "Teilen".
        touch(list, 1, 0.05f, 0);
        touch(list, 0, 0.05f, 1000); // a single option runs at once, for the pressed row
        touch(list, 1, 0.9f, 0);
        assertEquals("[Select@1, Teilen@0, Teilen@1]", got.toString());

        touch(list, 2, -1, 0); // the row's options button
        // The menu is titled with the quoted label and lists the list's item command first, then
        // the entry's own option. The screen command Karte is left out, and picking entry 1 sends
        // Route with row 2 selected.
        assertEquals("'Hütte' Teilen,Route", menu());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("[Select@1, Teilen@0, Teilen@1, Route@2]", got.toString());
    }

    @Test
    public void eachEntryGetsTheRowOfItsKind() {
        ListScreen list = list(0x13);
        Item[] options = { new Item("Route", 8, 1) };
        ListItem[] entries = {
                new ListItem("Text", null), // no text, no options: text row (no "null" subtitle)
                new ListItem("Bild", icon()),
                new ListItem("Untertitel", null, "klein", -1, false),
                new ListItem("Schalter", null, "an", -1, true),
                new ListItem("Pfeil", null),
                new ListItem("Pfeiltext", null, "mehr", -1, false),
                new ListItem("Sterne", null, "gut", 3, false),
                new ListItem("Alles", null, "ohne Sterne", 0, false),
                new ListItem("Schwer", null),
        };
        // Options give the fourth and fifth entries an arrow, hasOptions does the same for "Alles"
        // without options, and a difficulty is set on the last entry.
        entries[4].options = options;
        entries[5].options = options;
        entries[7].hasOptions = true;
        entries[8].difficulty = 3;
        for (ListItem entry : entries) {
            list.addItemToAdapter(entry);
        }
        show(list);

        String[] rows = new String[entries.length];
        for (int i = 0; i < entries.length; i++) {
            View row = row(list, i);
            RatingBar stars = row.findViewById(R.id.rating);
            // Each row becomes "type title subtitle", then " >" if it has an arrow, then " *n" for
            // a visible rating bar with n stars or " -" for a hidden one. A missing subtitle view
            // prints as "null".
            rows[i] = ((ItemTag) row.getTag()).type + " " + text(row, R.id.title) + " " + text(row, R.id.subtitle)
                    + (row.findViewById(R.id.arrow) != null ? " >" : "")
                    + (stars == null ? "" : stars.getVisibility() == View.VISIBLE ? " *" + (int) stars.getRating() : " -");
        }
        // For example, "Alles" has rating 0 and hasOptions, so it gets type 7 with an arrow and a
        // hidden rating bar. "Schwer" gets the subtitle row, type 2, with its difficulty as the
        // subtitle.
        assertArrayEquals(new String[] {
                "0 Text null",
                "1 Bild null",
                "2 Untertitel klein",
                "3 Schalter an",
                "4 Pfeil null >",
                "5 Pfeiltext mehr >",
                "6 Sterne gut *3",
                "7 Alles ohne Sterne > -",
                "2 Schwer Schwierigkeit:3 ",
        }, rows);
    }

    @Test
    public void editingCallsChangeTheRowsTheyName() {
        ListScreen list = list(0x13);
        list.addItem("A", null);
        list.addItem("B", icon());
        ListItem c = new ListItem("C", null, "alt", -1, false);
        list.addItemToAdapter(c);
        show(list);

        // Starting from A B C: inserting X at 1 gives A X B C. Relabelling 0 gives A2 with an
        // icon, and relabelling 2 with a null icon removes B's icon. updateItem redraws C's row
        // with its new text, and selecting 3 selects C.
        list.insert(1, "X", null);
        list.setItemLabel(0, "A2", icon());
        list.setItemLabel(2, "B", null);
        c.text = "neu";
        list.updateItem(c);
        list.selectItem(3);
        assertEquals(4, list.size());
        assertEquals("A2 X B C", list.getLabel(0) + " " + list.getLabel(1) + " " + list.getLabel(2) + " " + list.getLabel(3));
        assertEquals("neu", text(row(list, 3), R.id.subtitle));
        assertTrue(((ImageView) row(list, 0).findViewById(R.id.icon)).getDrawable() != null);
        assertNull(row(list, 2).findViewById(R.id.icon));
        assertEquals(3, list.getSelectedIndex());
        list.clear();
        assertEquals(0, list.size());

        // With 0x15 the entries are groups, and inserting, relabelling and clearing work on them
        // the same way: X at 0 then renaming A gives "X A2 B".
        ListScreen groups = list(0x15); // expandable: the entries are groups
        groups.addItem("A", null);
        groups.addItem("B", null);
        groups.insert(0, "X", null);
        groups.setItemLabel(1, "A2", null);
        assertEquals("X A2 B", groups.getLabel(0) + " " + groups.getLabel(1) + " " + groups.getLabel(2));
        groups.clear();
        assertEquals(0, groups.size());
    }

    @Test
    public void aMultipleChoiceListTicksTappedRowsAndAnExpandableListDispatchesItsGroups() {
        ListScreen multiple = list(0x12);
        multiple.addItem("A", null);
        multiple.addItem("B", null);
        show(multiple);
        // Each tap in the multiple choice list toggles the row's tick: A on, B on, A off. None of
        // the taps reaches the listener.
        touch(multiple, 0, 0.05f, 0);
        touch(multiple, 1, 0.05f, 0);
        touch(multiple, 0, 0.05f, 0);
        assertFalse(multiple.isSelectable(0));
        assertTrue(multiple.isSelectable(1));
        assertTrue(got.isEmpty());

        ListScreen groups = list(0x15);
        groups.addMenuItem(new Item("Teilen", 8, 1));
        groups.addItem("A", null);
        groups.addItem("B", null);
        show(groups);
        // A tap on a group still sends "Select", while the right edge opens a menu even though
        // only one option exists.
        touch(groups, 1, 0.05f, 0);
        assertEquals("[Select@1]", got.toString());
        touch(groups, 0, 0.9f, 0); // even a single option is offered as a menu here
        assertEquals("'A' Teilen", menu());
    }

    @Test
    public void aTitledListIsAWidgetWhoseMenuButtonOffersTheScreenCommands() {
        ListScreen list = list(0x13);
        // Karte, Teilen and Hilfe are added with types 1, 8 and 5, so the menu button offers the
        // two screen-level commands. The item command Teilen is not offered.
        list.addMenuItem(new Item("Karte", 1, 2));
        list.addMenuItem(new Item("Teilen", 8, 1));
        list.addMenuItem(new Item("Hilfe", 5, 1));
        show(list);
        View panel = (View) list.getView();
        assertTrue(DisplayController.instance.isWidgetShown((shared.onyx.microedition.lcdui.Widget) panel));
        assertTrue(list.isShown());

        FormItemsTest.find(panel, Button.class, StringTable.menuLabel).performClick();
        idle(100);
        assertEquals(StringTable.optionsLabel + " Karte,Hilfe", menu());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Nothing is selected when a command comes from the menu button, so the logged index is
        // -1.
        assertEquals("[Karte@-1]", got.toString());

        list.setTicker(new Ticker("Suche"));
        // A ticker shows the panel's progress bar, and a null ticker sets it to GONE.
        assertEquals(View.VISIBLE, FormItemsTest.find(panel, android.widget.ProgressBar.class, null).getVisibility());
        list.setTicker(null);
        assertEquals(View.GONE, FormItemsTest.find(panel, android.widget.ProgressBar.class, null).getVisibility());

        list.close();
        idle(100);
        assertFalse(list.isShown());
    }

    @Test
    public void aDialogListPutsItsCommandsOnButtonsAndBackGivesTheBackCommand() {
        ListScreen list = list(3);
        list.addMenuItem(new Item("Hilfe", 5, 3));
        list.addMenuItem(new Item("OK", 4, 1));
        list.addMenuItem(new Item("Karte", 1, 2));
        list.addMenuItem(new Item("Abbruch", 2, 1)); // a back command: on the negative button
        list.addItem("Eins", null);
        show(list);
        // With view mode 3 the list's view is an AlertDialog whose three buttons carry OK, the
        // options menu and the back command.
        AlertDialog dialog = (AlertDialog) list.getView();
        assertTrue(dialog.isShowing());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(StringTable.optionsLabel, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        assertEquals("Abbruch", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        list.setTicker(new Ticker("Suche läuft"));
        assertTrue(FormItemsTest.find(dialog.getWindow().getDecorView(), TextView.class, "Suche läuft").isShown());

        // The expected log is built up as follows. The positive button sends OK. The neutral
        // button opens the menu, where entry 1 is Hilfe. The back key sends the back command
        // Abbruch, and a tap on the row sends Select with index 0. The dialog stays open
        // throughout.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(100);
        assertEquals(StringTable.optionsLabel + " Karte,Hilfe", menu());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        touch(list, 0, 0.05f, 0);
        assertEquals("[OK@-1, Hilfe@-1, Abbruch@-1, Select@0]", got.toString());
        assertTrue(dialog.isShowing());

        list.close();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backAndCancelItemsCloseTheListAndAskToReopenItInsteadOfReachingTheListener() {
        ListScreen titled = list(0x13);
        titled.addItem("Eins", null);
        // With BACK_ITEM as the default command, a tap closes the list and shows a toast instead
        // of calling the listener.
        titled.setDefaultItem(ListScreen.BACK_ITEM);
        show(titled);
        touch(titled, 0, 0.05f, 0);
        assertFalse(titled.isShown());
        assertEquals("Für die Änderung ist die Ansicht erneut zu öffnen.", ShadowToast.getTextOfLatestToast());

        ListScreen dialog = list(3);
        // CANCEL_ITEM ends up on the dialog's positive button, and clicking it closes the dialog
        // without a listener call.
        dialog.addMenuItem(ListScreen.CANCEL_ITEM);
        show(dialog);
        ((AlertDialog) dialog.getView()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShown());
        assertTrue(got.isEmpty());
    }
}
