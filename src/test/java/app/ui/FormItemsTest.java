/*
 * Robolectric tests for the form items. Each test builds items and hooks them up with listen(),
 * which writes every change and command they report into got. It puts them on a screen with
 * show(), works their Android views, and then compares got and the items' state with what is
 * expected. A fresh app is launched before each test and destroyed after it, so
 * DisplayController.instance starts from a new activity each time. find() searches a view tree
 * depth first, and ListScreenTest uses it as well.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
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

import app.restaurant.model.picker.PickerValues;
import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;

import javax.microedition.midlet.MIDlet;

@RunWith(AppRunner.class)
public class FormItemsTest {

    /** What the items told their listeners, in order. */
    private final List<String> got = new ArrayList<>();

    private ActivityController<NavBrowser> app;

    @Before
    public void start() {
        // The controller is kept so that stop() can destroy this test's activity.
        app = Launch.start();
    }

    @After
    public void stop() {
        app.destroy();
    }

    /** Shows the items on a titled screen of the widget panel, above the screen's (empty) list. */
    private static void show(Component... items) {
        // The anonymous screen overrides attachRoot to add each item's Android view to the root,
        // in the order given. The titled view mode 0x13 is the one ListScreenTest uses for titled
        // lists.
        ListScreen screen = new ListScreen("Formular", 0x13) {
            @Override
            public void attachRoot(ViewGroup root) {
                for (Component item : items) {
                    root.addView(item.getAndroidView());
                }
            }
        };
        // Widget mode 2 shows the widgets alone (see WidgetPanelTest), so the panel that holds the
        // screen is visible and its views take part in layout and in isShown().
        DisplayController.instance.setWidgetMode(2);
        DisplayController.instance.setCurrent2(screen);
        // Runs the mode switch and layout posted by the two calls above; without it the views are
        // not yet attached or measured.
        idle();
    }

    private static void idle() {
        // Advances the main looper's clock by 200 ms and runs every task that falls due in that
        // time, including delayed ones.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /**
     * Pre-order depth-first search that returns the first view of the given type whose text equals
     * text, or any view of that type when text is null, and null when none matches. A non-null
     * text is compared through a cast to TextView, so it may only be used with TextView types such
     * as Button, EditText or CompoundButton.
     */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void listen(ChoiceItem item, String name) {
        // The "(other)" suffix appears only when a callback names a component other than the item,
        // so the expected strings also check that each event comes from the item itself.
        item.setChangeListener(c -> got.add(name + " changed" + (c == item ? "" : " (other)")));
        item.setActionListener((command, owner) -> got.add(name + " " + command.getLabel() + (owner == item ? "" : " (other)")));
    }

    @Test
    public void aLabeledInputTakesTheTypedTextAndTellsItsListener() {
        LabeledInput place = new LabeledInput("Ort", "Alt", 0, InputType.TYPE_CLASS_TEXT);
        listen(place, "Ort");
        show(place);
        // The label "Ort" is drawn as its own TextView and is visible once the screen is shown.
        assertTrue(find(place.getAndroidView(), TextView.class, "Ort").isShown());

        EditText field = find(place.getAndroidView(), EditText.class, null);
        // Appending to the preset text "Alt" gives "Altstadt", and the single logged entry shows
        // that the append produced exactly one change event.
        field.append("stadt");
        assertEquals("Altstadt", place.getText());
        assertEquals("[Ort changed]", got.toString());
    }

    @Test
    public void aTextButtonGivesItsCommandToTheActionListenerAndATextLineTellsItsChanges() {
        TextButton go = new TextButton(null, "Los", 2);
        go.addItem(new Item("Start", 8, 1));
        TextButton status = new TextButton(null, "bereit");
        listen(go, "Los");
        listen(status, "Status");
        show(go, status);

        // A TextButton that has a command shows as a real Button. Clicking it hands the command
        // "Start" to the action listener, and setText on the text line reports a change.
        assertTrue(go.getView() instanceof Button);
        go.getView().performClick();
        status.setText("fertig");
        assertEquals("[Los Start, Status changed]", got.toString());
    }

    @Test
    public void aNumberPickerShowsTheLabelsAndReportsIndices() {
        // picker value p shows labels[p]; the values' indices run the other way
        String[] labels = { "20 km", "15 km", "10 km", "5 km" };
        // Index i and picker value 3 - i map onto each other. So setValueIndex(1) sets picker
        // value 2, which shows labels[2] = "10 km".
        PickerValues radii = new PickerValues() {
            public String getLabel(int p) { return labels[p]; }
            public int getMaxPickerValue() { return 3; }
            public int toIndex(int p) { return 3 - p; }
            public int toPickerValue(int index) { return 3 - index; }
        };
        // The override logs "old>new" before calling super, so got also shows that onValueChanged
        // runs before the change listener is told.
        NumberPickerWidget radius = new NumberPickerWidget("Umkreis", radii) {
            @Override
            public void onValueChanged(int oldIndex, int newIndex) {
                got.add(oldIndex + ">" + newIndex);
                super.onValueChanged(oldIndex, newIndex);
            }
        };
        listen(radius, "Umkreis");
        show(radius);

        radius.setValueIndex(1);
        NumberPicker picker = radius.getControl();
        assertEquals("10 km", find(picker, EditText.class, null).getText().toString());
        assertEquals(1, radius.getValueIndex());

        // setValue on an Android NumberPicker does not call its OnValueChangeListener, so the test
        // calls the listener itself. Picker values 2 -> 3 map to indices 1 -> 0, which gives
        // "1>0".
        picker.setValue(3); // the user turns the wheel one value on
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 2, 3);
        assertEquals(0, radius.getValueIndex());
        assertEquals("[1>0, Umkreis changed]", got.toString());
    }

    @Test
    public void selectionItemsChooseOneSeveralOrFromAPopup() {
        SelectionItem one = new SelectionItem("Karte", 1, new String[] { "Straße", "Gelände", "Satellit" }, null);
        SelectionItem several = new SelectionItem("Ebenen", 2);
        SelectionItem popup = new SelectionItem("Sprache", 4);
        for (String s : new String[] { "Orte", "Wege", "Gipfel" }) {
            several.addItem(s, null);
        }
        for (String s : new String[] { "Deutsch", "English", "Français" }) {
            popup.addItem(s, null);
        }
        show(one, several, popup);

        // In the single choice item, selecting 0 after 2 drops 2. Clicking "Gelände" then selects
        // index 1, and deselecting 1 leaves no selection, which reads as -1.
        one.setSelected(2, true);
        one.setSelected(0, true);
        assertFalse(one.isSelectable(2));
        find(one.getView(), CompoundButton.class, "Gelände").performClick();
        assertEquals(1, one.getSelectedIndex());
        one.setSelected(1, false);
        assertEquals(-1, one.getSelectedIndex());

        // The multiple choice item keeps 0 and the clicked 2 together. After 0 is cleared,
        // getSelectedIndex reports the remaining 2.
        several.setSelected(0, true);
        find(several.getView(), CompoundButton.class, "Gipfel").performClick();
        assertTrue(several.isSelectable(0) && several.isSelectable(2) && !several.isSelectable(1));
        several.setSelected(0, false);
        assertEquals(2, several.getSelectedIndex());

        // Deselecting the popup item's only selected entry leaves it selected at 2.
        popup.setSelected(2, true);
        popup.setSelected(2, false);
        assertEquals(2, popup.getSelectedIndex());
        // A click opens a dialog titled with the item's label and listing all three entries.
        // Picking entry 1 selects "English".
        popup.getView().performClick();
        idle();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sprache", shadowOf(choices).getTitle().toString());
        assertEquals(3, shadowOf(choices).getAdapter().getCount());
        shadowOf(choices).clickOnItem(1);
        idle();
        assertEquals(1, popup.getSelectedIndex());
        assertEquals("English", popup.getLabel(popup.getSelectedIndex()));
    }

    @Test
    public void aLabelWidgetShowsItsTextAsAHeadingLine() {
        LabelWidget heading = new LabelWidget("Einstellungen");
        show(heading);
        // The heading is shown upper-cased, at a height of MIDlet.scaleInt(40).
        assertEquals("EINSTELLUNGEN", ((TextView) heading.getView()).getText().toString());
        assertEquals(MIDlet.scaleInt(40), heading.getView().getHeight());
    }

    @Test
    public void aChoiceItemKeepsItsCommandsByPriorityAndShowsItemCommandsAsButtonsThatFollowItsState() {
        LabeledInput place = new LabeledInput("Ort", "", 0, InputType.TYPE_CLASS_TEXT);
        Item add = new Item("Neu", 8, 1);
        place.addItem(new Item("Löschen", 8, 3));
        place.addItem(add);
        place.addItem(new Item("OK", 4, 2));
        place.addItem(add);
        place.addItem(new Item("Hilfe", 5, 2));
        // The five additions yield four commands: the second add of the same "Neu" object is not
        // kept twice. Sorted by the third argument (1, 2, 2, 3), the equal priorities of OK and
        // Hilfe stay in the order they were added.
        assertEquals("[Neu, OK, Hilfe, Löschen]", place.getItems().toString());
        listen(place, "Ort");
        place.setModel(new Model());
        show(place);

        // OK gets no button on the item, while the item commands Neu and Löschen do, and clicking
        // a button hands its command to the action listener.
        assertTrue(find(place.getAndroidView(), Button.class, "OK") == null);
        assertTrue(find(place.getAndroidView(), Button.class, "Neu").isEnabled());
        find(place.getAndroidView(), Button.class, "Löschen").performClick();
        assertEquals("[Ort Löschen]", got.toString());
        // Disabling the item disables its command buttons and its edit field as well.
        place.setEnabled(false);
        assertFalse(place.isEnabled());
        assertFalse(find(place.getAndroidView(), Button.class, "Neu").isEnabled());
        assertFalse(find(place.getAndroidView(), EditText.class, null).isEnabled());

        LabeledInput off = new LabeledInput("Aus", "", 0, InputType.TYPE_CLASS_TEXT); // off before its form
        off.addItem(add);
        off.setEnabled(false);
        off.setModel(new Model());
        // The item was disabled before setModel, yet the button that exists after setModel is
        // disabled too, so the enabled state carries over to buttons made later.
        assertFalse(find(off.getAndroidView(), Button.class, "Neu").isEnabled());
    }
}
