/*
 * Builds a RowListScreen of five priced rows, shows it and reads the laid-out lines back to check
 * order, pairing and widths. Higher priority comes first, and within one priority the row added
 * earlier comes first; two rows share a line at half width, while a highlighted row gets a
 * full-width line of its own with price text twice as large.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.DisplayController;

import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
public class RowListScreenTest {

    /**
     * Depth-first search that returns the view itself if it is a ScrollView, else the first one
     * among its descendants, else null; a view that is not a ViewGroup skips the loop.
     */
    private static ScrollView scroller(View v) {
        if (v instanceof ScrollView) {
            return (ScrollView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ScrollView s = scroller(((ViewGroup) v).getChildAt(i));
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    /** A row as shown: its title (- for a filler), price and width. */
    private static String row(View row) {
        // Expects the row's second child to hold the price at index 0 and the title at index 1; a
        // filler has an empty title, so it reads as - and its width, e.g. "- " + half.
        ViewGroup texts = (ViewGroup) ((ViewGroup) row).getChildAt(1);
        String title = ((TextView) texts.getChildAt(1)).getText().toString();
        return (title.isEmpty() ? "-" : title + " " + ((TextView) texts.getChildAt(0)).getText()) + " " + row.getWidth();
    }

    @Test
    public void rowsGoByPriorityThenAgeTwoALineAndAHighlightedRowAlone() {
        ActivityController<NavBrowser> app = Launch.start();
        RowListScreen screen = new RowListScreen("Preise");
        String[] titles = { "Brot", "Milch", "Käse", "Wein", "Obst" };
        int[] priorities = { 1, 3, 1, 3, 2 };
        List<RowListScreen.RowItem> rows = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            RowListScreen.RowItem row = new RowListScreen.RowItem(null, titles[i]);
            row.setPriority(priorities[i]);
            // The price carries the insertion index, so "1,99" in the result marks Milch.
            row.setPriceText(i + ",99");
            screen.addRow(row);
            rows.add(row);
        }
        rows.get(3).setHighlighted(true);
        screen.layoutRows();
        DisplayController.instance.showView(screen);
        // Runs the UI queue so layout happens and the widths read below are set.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        ViewGroup content = (ViewGroup) scroller(screen).getChildAt(0);
        List<String> lines = new ArrayList<>();
        int top = -1;
        for (int i = 0; i < content.getChildCount(); i++) {
            ViewGroup line = (ViewGroup) content.getChildAt(i);
            assertTrue(line.getTop() > top);
            top = line.getTop();
            // A line starting with an ImageView is itself one row, the highlighted one; any other
            // line holds two row views side by side.
            lines.add(line.getChildAt(0) instanceof ImageView ? row(line) : row(line.getChildAt(0)) + " | " + row(line.getChildAt(1)));
        }
        int half = screen.getWidth() / 2 - 5, full = screen.getWidth() - 10;
        // Priorities 3, 3, 2, 1, 1 give Milch, Wein, Obst, Brot, Käse; Wein is highlighted and
        // goes alone, so Milch gets a filler beside it, and Käse, left over at the end, gets one
        // too.
        assertEquals(Arrays.asList("Milch 1,99 " + half + " | - " + half, "Wein 3,99 " + full,
                "Obst 4,99 " + half + " | Brot 0,99 " + half, "Käse 2,99 " + half + " | - " + half), lines);
        TextView milk = (TextView) ((ViewGroup) ((ViewGroup) rows.get(1).getView()).getChildAt(1)).getChildAt(0);
        TextView wine = (TextView) ((ViewGroup) ((ViewGroup) rows.get(3).getView()).getChildAt(1)).getChildAt(0);
        assertEquals(2 * milk.getTextSize(), wine.getTextSize(), 0f);
        app.pause().stop().destroy();
    }
}
