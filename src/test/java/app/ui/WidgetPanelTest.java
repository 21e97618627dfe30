/*
 * Robolectric tests for WidgetPanel, the view that DisplayController.instance shows, run with
 * native graphics so that the footer can be drawn and its pixels read. Page widgets write each
 * state change and replacement they are told about into log. The tests add and remove pages
 * through DisplayController, run the looper with settle(), and then check child order, places, the
 * current widget id, footer dots, heights, the widget mode and saved settings. The restart test
 * relies on those settings outlasting the destroyed activity.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.core.Settings;

import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import onyx.microedition.lcdui.WidgetLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import shared.onyx.microedition.lcdui.WidgetState;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetPanelTest {

    private ActivityController<NavBrowser> app;
    private WidgetPanel panel;
    private final List<String> log = new ArrayList<>();

    /** A widget page that writes what the panel tells it into the log. */
    class Page extends WidgetLayout {
        final String id;
        final int preferred;

        Page(String id, int preferred) {
            this.id = id;
            this.preferred = preferred;
        }

        @Override public String getWidgetId() { return id; }
        @Override public int getPreferredPosition() { return preferred; }
        @Override public void onStateChanged(WidgetState state) { log.add(id + " " + state); }
        @Override public void activate() { DisplayController.instance.addWidget(this, true); }
        @Override public void dismiss() { DisplayController.instance.removeWidget(this); }
        @Override public void resize(int width, int height) { }
        @Override public void onReplaced() { log.add(id + " replaced"); }

        /** The place the panel gave it: 0 single, 1 top, 2 middle, 3 bottom. */
        int place() { return position; }
    }

    @Before
    public void startApp() {
        start();
    }

    @After
    public void stopApp() {
        // Runs the full pause, stop and destroy sequence, as the restart test does before it
        // starts again.
        app.pause().stop().destroy();
    }

    private void start() {
        app = Launch.start();
        // DisplayController's view is the panel itself; start() sets it again after a restart
        // because a new activity brings a new panel.
        panel = (WidgetPanel) DisplayController.instance.view;
    }

    /** Runs the UI thread's queue, the posted mode switch and the layout after it. */
    private void settle() {
        // 100 ms of looper time covers the posted mode switch and the layout that follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String positions(Page... pages) {
        StringBuilder s = new StringBuilder();
        for (Page p : pages) {
            s.append(p.id).append(p.place());
        }
        return s.toString();
    }

    /** The footer's dots, one per widget: '*' for the current widget's, 'o' for the others. */
    private String footerDots(Page any) {
        // The page's parent is the row of widgets and its parent is the pager (see
        // swipingTheWidgetsPages...). The pager's parent holds the footer as its second child.
        View footer = ((ViewGroup) any.getParent().getParent().getParent()).getChildAt(1);
        Bitmap b = Bitmap.createBitmap(footer.getWidth(), footer.getHeight(), Bitmap.Config.ARGB_8888);
        footer.draw(new Canvas(b));
        int count = ((ViewGroup) any.getParent()).getChildCount();
        // Dots are step = 4/5 of the footer height apart and centred. For example, with height 20
        // and width 300, three dots give step 16 and sample x = 134, 150 and 166 at mid-height;
        // any other colour shows as '?'.
        float step = footer.getHeight() / 5f * 4;
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++) {
            int color = b.getPixel((int) ((footer.getWidth() - (count - 1) * step) / 2 + i * step), footer.getHeight() / 2);
            s.append(color == 0xFF1565C0 ? '*' : color == 0xFF9E9E9E ? 'o' : '?');
        }
        return s.toString();
    }

    @Test
    public void widgetsJoinTheRowInTheirPreferredPlaceAndLeaveIt() {
        // speed prefers place 0 while the others have no preference (-1), so speed goes first even
        // though it was added second.
        Page route = new Page("route", -1), speed = new Page("speed", 0), compass = new Page("compass", -1);
        DisplayController.instance.setWidgetMode(1);
        DisplayController.instance.addWidget(route, true);
        DisplayController.instance.addWidget(speed, false);
        DisplayController.instance.addWidget(compass, false);
        settle();
        assertEquals(List.of("route ADDED", "speed ADDED", "compass ADDED"), log);
        // speed wants the first place; the widget switched to stays current
        assertSame(speed, ((ViewGroup) route.getParent()).getChildAt(0));
        // With three widgets the places are top, middle and bottom: 1, 2 and 3.
        assertEquals("speed1route2compass3", positions(speed, route, compass));
        assertEquals("route", panel.getCurrentWidgetId());
        assertEquals("o*o", footerDots(route));
        assertTrue(DisplayController.instance.isWidgetShown(route));

        // a widget with a taken id is told it was replaced
        Page route2 = new Page("route", -1);
        // The new page with route's id is added as the fourth child and becomes current, while the
        // old route is told it was replaced.
        DisplayController.instance.addWidget(route2, true);
        settle();
        assertTrue(log.contains("route replaced"));
        assertEquals("route", panel.getCurrentWidgetId());
        assertSame(route2, ((ViewGroup) route.getParent()).getChildAt(3));

        DisplayController.instance.removeWidget(route2);
        DisplayController.instance.removeWidget(compass);
        settle();
        assertTrue(log.containsAll(List.of("route REMOVED", "compass REMOVED")));
        // With two widgets the places are 1 and 3, and a widget left alone gets place 0 and a
        // single dot.
        assertEquals("speed1route3", positions(speed, route));
        DisplayController.instance.removeWidget(speed);
        settle();
        assertEquals("route0", positions(route));
        assertEquals("*", footerDots(route));
    }

    @Test
    public void modeButtonCyclesContentWidgetsAndWidgetsAlone() {
        Page route = new Page("route", -1);
        DisplayController.instance.addWidget(route, true);
        settle();
        // The default mode 0 shows the content alone, so the page is not shown.
        assertEquals(0, DisplayController.instance.getWidgetMode());
        assertTrue(panel.isContentAdded());
        assertFalse(route.isShown());

        // The widgets' heights are measured against the display height minus the status bar.
        int displayHeight = DisplayController.instance.getDisplayHeight(0) - MIDlet.statusBarHeight;
        panel.overlay.performClick();
        settle();
        assertEquals(1, DisplayController.instance.getWidgetMode());
        assertTrue(panel.isContentAdded() && panel.isContainerAdded());
        assertTrue(route.isShown());
        // Mode 1 shows content and widgets, with the widgets at displayHeight / 2.5 for the
        // default height setting. The new mode is saved as "1".
        assertEquals((int) (displayHeight / 2.5f), route.getHeight());
        assertEquals("1", Settings.getInstance().getString("widget.vmode"));

        panel.overlay.performClick();
        settle();
        assertEquals(2, DisplayController.instance.getWidgetMode());
        assertFalse(panel.isContentAdded());
        assertTrue(route.isShown());
        // Mode 2 drops the content and gives the widget the whole height except the icon page's.
        assertEquals(displayHeight - WidgetPanel.iconPageHeight, route.getHeight());

        panel.overlay.performClick();
        settle();
        assertEquals(0, DisplayController.instance.getWidgetMode());
        assertTrue(panel.isContentAdded() && !panel.isContainerAdded());
        assertFalse(route.isShown());

        // straight from the content alone to the widgets alone
        DisplayController.instance.setWidgetMode(2);
        settle();
        assertTrue(route.isShown());
        assertEquals(displayHeight - WidgetPanel.iconPageHeight, route.getHeight());
    }

    /** Drags from fromX to toX over the pager; with equal ends it is a tap, DOWN and UP alone. */
    private void swipe(Activity activity, View pager, int fromX, int toX) {
        // The events are DOWN at fromX, a MOVE a tenth of the way, a MOVE halfway, and UP at toX,
        // each 20 ms later than the last. For 250 -> 50 that is x = 250, 230, 150, 50, shifted by
        // the pager's x in the window, with y at its middle.
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        int y = at[1] + pager.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, fromX}, {MotionEvent.ACTION_MOVE, fromX - (fromX - toX) / 10},
                {MotionEvent.ACTION_MOVE, (fromX + toX) / 2}, {MotionEvent.ACTION_UP, toX}};
        for (int[] m : moves) {
            if (fromX == toX && m[0] == MotionEvent.ACTION_MOVE) continue;
            MotionEvent ev = MotionEvent.obtain(t, t += 20, m[0], at[0] + m[1], y, 0);
            activity.dispatchTouchEvent(ev);
            ev.recycle();
        }
        settle();
    }

    @Test
    public void swipingTheWidgetsPagesToTheNextOrPreviousOne() {
        Page a = new Page("a", -1), b = new Page("b", -1), c = new Page("c", -1);
        DisplayController.instance.addWidget(a, true);
        DisplayController.instance.addWidget(b, false);
        DisplayController.instance.addWidget(c, false);
        DisplayController.instance.setWidgetMode(1);
        settle();
        View pager = (View) a.getParent().getParent();
        Activity activity = app.get();
        // One page's width is the scroll offset per page, so page n sits at scrollX = n * page.
        int page = WidgetPanel.getWidgetsWidth();

        // A swipe to the left moves on to the next page, b, and scrolls exactly one page width.
        swipe(activity, pager, 250, 50);
        assertEquals("b", panel.getCurrentWidgetId());
        assertEquals("o*o", footerDots(a));
        assertEquals(page, pager.getScrollX());
        // Lets a further 250 ms of looper time pass before the tap that follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        swipe(activity, pager, 50, 50); // a tap after the swipe stays on the page
        assertEquals("b", panel.getCurrentWidgetId());
        assertEquals(page, pager.getScrollX());

        swipe(activity, pager, 50, 250);
        assertEquals("a", panel.getCurrentWidgetId());
        assertEquals(0, pager.getScrollX());

        // a short move stays on the page; the last page is the end
        swipe(activity, pager, 150, 140);
        assertEquals("a", panel.getCurrentWidgetId());
        DisplayController.instance.removeWidget(c);
        settle();
        swipe(activity, pager, 250, 50);
        swipe(activity, pager, 250, 50);
        assertEquals("b", panel.getCurrentWidgetId());
        assertEquals("o*", footerDots(a));
        assertEquals(page, pager.getScrollX());
    }

    @Test
    public void heightAndModeSettingsAreKeptAcrossARestart() {
        int displayHeight = DisplayController.instance.getDisplayHeight(0) - MIDlet.statusBarHeight;
        // Height setting "0" gives widgets of displayHeight / 2.5, and "1" gives displayHeight /
        // 3.5.
        assertEquals("0", Settings.getInstance().getString("widget.height"));
        assertEquals((int) (displayHeight / 2.5f), WidgetPanel.getWidgetsHeight());

        // a changed height is applied at the next mode switch
        Settings.getInstance().putString("widget.height", "1");
        // The new height is read at this mode switch and used for the page added next.
        DisplayController.instance.setWidgetMode(1);
        Page route = new Page("route", -1);
        DisplayController.instance.addWidget(route, true);
        settle();
        assertEquals((int) (displayHeight / 3.5f), route.getHeight());
        DisplayController.instance.setWidgetMode(2);
        settle();

        app.pause().stop().destroy();
        start();
        // Right after the restart the saved height is already in force; the saved mode is only
        // applied after the looper runs.
        assertEquals((int) (displayHeight / 3.5f), WidgetPanel.getWidgetsHeight());
        // the start brings back the saved mode, with the content (2 comes back as 1)
        settle();
        assertEquals(1, DisplayController.instance.getWidgetMode());
        assertTrue(panel.isContentAdded() && panel.isContainerAdded());
    }
}
