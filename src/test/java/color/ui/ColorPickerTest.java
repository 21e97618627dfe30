/*
 * Exercises the colour swatch items, the colour list dialog, the colour editor and the colour
 * registry inside the running program under Robolectric. Each test launches a fresh activity after
 * clearing the registry singleton, so the registry reads the user colours again from the settings
 * key color.usercolors. Helpers show a form through DisplayController, run the main looper, walk
 * view trees for widgets, and work spinners and form menus through the dialogs Robolectric
 * records. Swatches and list rows are checked as one string of text, background and text colour.
 * Restarts destroy the activity and start a new one, which shows what the settings keep.
 */
package color.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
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

import app.core.Settings;
import app.ui.Component;
import app.ui.DisplayController;
import app.ui.ItemProvider;
import app.ui.Model;
import app.ui.WidgetView;
import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.R;
import lib.core.color.ColorValue;
import shared.onyx.lang.StringTable;

@RunWith(AppRunner.class)
public class ColorPickerTest {

    /**
     * The running activity; a restart replaces it, and stop destroys whichever one is current when
     * the test ends.
     */
    private ActivityController<NavBrowser> app;

    @Before
    public void start() throws Exception {
        app = startProcess();
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    /** Starts the program as a new process does: the colour registry is read anew from the settings. */
    private static ActivityController<NavBrowser> startProcess() throws Exception {
        // Clearing the private static singleton makes the next ColorRegistry.getInstance build a
        // new registry that reads the stored user colours. Without it, colours saved earlier would
        // stay in memory and the restart checks would prove nothing.
        Field instance = ColorRegistry.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return Launch.start();
    }

    private void restart() throws Exception {
        // The old activity is destroyed before the new one starts, so only one instance runs at a
        // time.
        app.pause().stop().destroy();
        app = startProcess();
    }

    private static void idle() {
        // Runs the main looper's tasks that fall due within the next 200 ms, so posted and
        // slightly delayed UI work, such as showing a dialog, is done before the assertions.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** A form with the items, shown as the program shows a form. */
    private static Model showForm(Component... items) {
        Model form = new Model("Track");
        for (Component item : items) {
            form.append(item);
        }
        // setCurrent2 makes the form the displayed screen; idling lets its views be created and
        // attached, so the items' views report being shown.
        DisplayController.instance.setCurrent2(form);
        idle();
        return form;
    }

    /** Text, background and text colour of a text view, e.g. "Rot a0f01f03 ffffffff". */
    private static String shown(View view, TextView text) {
        // The background must be a ColorDrawable or the cast throws. toHexString drops leading
        // zeros, so a colour with alpha below 0x10 would print fewer than eight digits.
        return text.getText() + " " + Integer.toHexString(((ColorDrawable) view.getBackground()).getColor())
                + " " + Integer.toHexString(text.getCurrentTextColor());
    }

    private static String shown(ColorSwatchItem swatch) {
        // A swatch's view is itself the text view, so it serves as both the coloured view and the
        // text.
        return shown(swatch.getView(), swatch.getView());
    }

    /**
     * Walks depth first, parent before children, so matches come in layout order. first returns
     * the topmost match, and the editor test relies on this order for its four spinners.
     */
    private static <T> List<T> all(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static <T> T first(View root, Class<T> type) {
        // Throws IndexOutOfBoundsException when the tree holds no view of the type.
        return all(root, type, new ArrayList<T>()).get(0);
    }

    private static View row(ListView list, int index) {
        // A ListView only has child views for rows laid out on screen. Selecting the row scrolls
        // it into view, and its child index is the position minus the first visible one, e.g. row
        // 15 with row 10 first visible is child 5.
        list.setSelection(index);
        idle();
        return list.getChildAt(index - list.getFirstVisiblePosition());
    }

    private static String rowShown(ListView list, int index) {
        View row = row(list, index);
        return shown(row, (TextView) row.findViewById(R.id.title));
    }

    /** The user picks an entry on a popup choice. */
    private static void pick(Spinner choice, int index) {
        // Clicking a Spinner opens its choices as a dialog, which Robolectric records as the
        // latest alert dialog. Clicking the item there sets the spinner's selection.
        choice.performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    /** The user chooses the form's command from its menu. */
    private static void choose(Model form, String label) {
        // Clicks every button whose text is the menu label, which opens the form's commands as a
        // dialog.
        for (Button b : all((View) form.getView(), Button.class, new ArrayList<Button>())) {
            if (StringTable.menuLabel.equals(b.getText().toString())) {
                b.performClick();
            }
        }
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks each entry whose text equals the label; with no match nothing is clicked and the
        // current screen stays.
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            if (label.equals(menu.getListView().getItemAtPosition(i).toString())) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        idle();
    }

    @Test
    public void aSwatchShowsTheColourNameInAColourReadableOnIt() {
        ColorSwatchItem yellow = new ColorSwatchItem("Linie", ColorRegistry.PRESET_5);
        ColorSwatchItem green = new ColorSwatchItem("Punkte", ColorRegistry.PRESET_4);
        ColorSwatchItem darkBlue = new ColorSwatchItem("Text", ColorRegistry.PRESET_13);
        ColorSwatchItem unset = new ColorSwatchItem("Rand", null);
        showForm(yellow, green, darkBlue, unset);

        assertTrue(yellow.getView().isShown());
        // bright colours (green counts most, translucent ones count lighter) get black text, dark ones white
        assertEquals(StringTable.yellowLabel + " a0f9f003 ff000000", shown(yellow));
        assertEquals(StringTable.greenLabel + " a04bff04 ff000000", shown(green));
        assertEquals(StringTable.darkBlueLabel + " a0053868 ffffffff", shown(darkBlue));
        // A swatch made with null takes the default colour, shown as magenta.
        assertEquals(StringTable.magentaLabel + " a0f020f0 ff000000", shown(unset));
        // Opaque black, unlike the translucent presets, gets white text.
        assertEquals(StringTable.blackLabel + " ff000000 ffffffff", shown(new ColorSwatchItem("Schrift", ColorRegistry.BLACK)));
        assertSame(ColorRegistry.DEFAULT_COLOR, unset.getColor());
    }

    @Test
    public void selectingASwatchListsPresetsAndUserColoursNewestFirstAndShowsTheChosenOne() {
        // Each saved colour goes into the shared registry and the settings; the later one is
        // listed first.
        ColorRegistry.getInstance().saveColor(new ColorValue(0xFF804000, "Erde"));
        ColorRegistry.getInstance().saveColor(new ColorValue(0xFFFFC0C0, "Rosa"));
        ColorSwatchItem swatch = new ColorSwatchItem("Linie", null);
        showForm(swatch);

        swatch.getView().performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = first(dialog.getWindow().getDecorView(), ListView.class);
        // 16 rows: 14 presets plus the two saved colours. The deletion test confirms the same
        // count from the other side: 15 with one user colour, 14 with none.
        assertEquals(16, list.getCount());
        assertEquals("Rosa ffffc0c0 ff000000", rowShown(list, 0));
        assertEquals("Erde ff804000 ffffffff", rowShown(list, 1));
        assertEquals(StringTable.darkBlueLabel, ((TextView) row(list, 2).findViewById(R.id.title)).getText());
        assertEquals(StringTable.magentaLabel, ((TextView) row(list, 15).findViewById(R.id.title)).getText());
        // only user colours have an options button (to delete them)
        assertTrue(row(list, 0).findViewById(R.id.arrow) != null);
        assertNull(row(list, 2).findViewById(R.id.arrow));

        // The two user colours take rows 0 and 1, so the presets run from dark blue at row 2 to
        // magenta at row 15, with red at 14.
        list.performItemClick(row(list, 14), 14, 14); // red
        idle();
        // Choosing a row closes the dialog and gives the swatch that very preset object.
        assertFalse(dialog.isShowing());
        assertSame(ColorRegistry.PRESET_2, swatch.getColor());
        assertEquals(StringTable.redLabel + " a0f01f03 ff000000", shown(swatch));
    }

    @Test
    public void aNewColourIsDefinedInTheEditorAndStaysAfterARestart() throws Exception {
        ColorSwatchItem swatch = new ColorSwatchItem("Linie", null);
        Model form = showForm(swatch);
        swatch.getView().performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = first(dialog.getWindow().getDecorView(), ListView.class);
        // The dialog's positive button opens the colour editor as the current displayable.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // new colour
        idle();

        Model editor = (Model) DisplayController.instance.getCurrentDisplayable();
        assertTrue(editor instanceof ColorEditorForm && editor.isShown());
        View fields = (View) editor.getContentView();
        List<Spinner> choices = all(fields, Spinner.class, new ArrayList<Spinner>());
        // R, G, B and % start at the nearest tens of the default colour (a0f020f0), which the
        // current colour then is
        String start = "";
        for (Spinner choice : choices) {
            start += choice.getSelectedItem() + " ";
        }
        // From a0f020f0: f0 is 240, 94 % of 255, shown as 90; 20 is 32, 12.5 %, shown as 10; alpha
        // a0 is 160, 63 %, shown as 60.
        assertEquals("90 10 90 60 ", start);
        ColorSwatchItem current = (ColorSwatchItem) first(fields, ItemProvider.class).getItem();
        // The editor's preview swatch, reached through the ItemProvider holding it, follows the
        // spinners: 90 % of 255 is 229.5, kept as e5; 10 % is 25.5, kept as 19; 60 % is 153, that
        // is 99.
        assertEquals(StringTable.newColorLabel + " 99e519e5 ff000000", shown(current));

        // Index 10 is 100 %, 5 is 50 % and 0 is 0 %, so red ff, green 7f (127.5 kept as 127), blue
        // 00 and alpha ff.
        pick(choices.get(0), 10);
        pick(choices.get(1), 5);
        pick(choices.get(2), 0);
        pick(choices.get(3), 10);
        assertEquals(StringTable.newColorLabel + " ffff7f00 ff000000", shown(current));
        // Typing a name renames the preview at once.
        first(fields, EditText.class).setText("Birnen");
        assertEquals("Birnen ffff7f00 ff000000", shown(current));
        first(fields, EditText.class).setText("Kürbis"); // a rename of the same length
        assertEquals("Kürbis ffff7f00 ff000000", shown(current));

        // Saving returns to the form and puts the new colour at the top of the still open list.
        choose(editor, StringTable.saveLabel);
        assertSame(form, DisplayController.instance.getCurrentDisplayable());
        assertTrue(form.isShown());
        assertEquals("Kürbis", list.getAdapter().getItem(0).toString());
        // Each stored entry is the signed ARGB int, a comma and the name: 0xFFFF7F00 as an int is
        // -33024.
        assertEquals("-33024,Kürbis", Settings.getInstance().getString("color.usercolors"));

        // Back leaves the editor without saving
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Model again = (Model) DisplayController.instance.getCurrentDisplayable();
        // The second editor is left with the command labelled like the default config. The count
        // below shows this adds nothing: 14 presets plus Kürbis.
        choose(again, WidgetView.DEFAULT_CONFIG.getLabel());
        assertSame(form, DisplayController.instance.getCurrentDisplayable());
        assertEquals(15, list.getCount());

        // After a restart the registry reads the settings again. In getColors the user colour
        // comes after the 14 presets, unlike the newest-first dialog list.
        restart();
        ColorValue[] colors = ColorRegistry.getInstance().getColors();
        ColorValue kept = colors[colors.length - 1];
        assertEquals(15, colors.length);
        assertEquals("Kürbis ffff7f00 true", kept.name + " " + Integer.toHexString(kept.rgb) + " " + kept.userDefined);
    }

    @Test
    public void xDeletesAUserColourForGood() throws Exception {
        ColorRegistry.getInstance().saveColor(new ColorValue(0xFF804000, "Erde"));
        List<ColorValue> chosen = new ArrayList<>();
        // The anonymous subclass records every colour chosen, so the test can see that deleting a
        // row chooses nothing.
        ColorListForm list = new ColorListForm() {
            @Override
            public void onColorChosen(ColorValue color) {
                chosen.add(color);
            }
        };
        list.open();
        idle();
        ListView rows = (ListView) list.getContentView();
        // 14 presets plus Erde, which as the only user colour is row 0.
        assertEquals(15, rows.getCount());

        row(rows, 0).findViewById(R.id.arrow).performClick(); // its one option: "x"
        idle();
        assertEquals(14, rows.getCount());
        assertEquals(StringTable.darkBlueLabel, rows.getAdapter().getItem(0).toString());
        assertTrue(list.isShown() && chosen.isEmpty());
        // the last user colour gone, the stored list is empty
        assertEquals("", Settings.getInstance().getString("color.usercolors"));

        // The deletion persists: a new registry reads only the 14 presets.
        restart();
        assertEquals(14, ColorRegistry.getInstance().getColors().length);
    }

    @Test
    public void storedColoursAreReadBackAndParseColorTakesAHexValueOrAnIndex() throws Exception {
        // names may hold commas; a colour equal to a preset (black) is not added twice
        Settings.getInstance().putString("color.usercolors", "-8372224,Erde, braun;-16777216,Nacht;-16,Fast weiß");
        // Entries are split on ';' and the name starts after the first comma. -8372224 is
        // 0xFF804000, -16 is 0xFFFFFFF0, and -16777216 is opaque black.
        app.pause().stop().destroy();
        app = startProcess();
        ColorRegistry registry = ColorRegistry.getInstance();
        // 16 = 14 presets plus the two added entries, which stay at the end in stored order.
        ColorValue[] colors = registry.getColors();
        assertEquals(16, colors.length);
        assertEquals("Erde, braun", colors[14].name);
        assertEquals("Fast weiß", colors[15].name);

        // A hex string matches the colour with the same ARGB value, preset or user, and returns
        // that object.
        assertSame(ColorRegistry.PRESET_2, registry.parseColor("#A0F01F03"));
        assertSame(colors[15], registry.parseColor("#FFFFFFF0"));
        // A value no colour has yields a new colour named after the string itself.
        ColorValue other = registry.parseColor("#FF123456");
        assertEquals("#FF123456 ff123456", other.name + " " + Integer.toHexString(other.rgb));
        // A plain number indexes getColors. 16, one past the last index, gives the default colour;
        // a negative index throws, and text that is neither hex nor a number fails to parse.
        assertSame(ColorRegistry.PRESET_1, registry.parseColor("0"));
        assertSame(colors[14], registry.parseColor("14"));
        assertSame(ColorRegistry.DEFAULT_COLOR, registry.parseColor("16"));
        assertThrows(RuntimeException.class, () -> registry.parseColor("#12G4"));
        assertThrows(NumberFormatException.class, () -> registry.parseColor("rot"));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> registry.parseColor("-1"));

        // the stored form is written back as read, without the preset
        registry.saveColor(new ColorValue(0xFFFFFFFF, "Schnee"));
        // Saving white leaves the string unchanged, and the entries keep the order they were read
        // in.
        assertEquals("-8372224,Erde, braun;-16,Fast weiß", Settings.getInstance().getString("color.usercolors"));
    }
}
