/*
 * Drives a LayerScreen with Probe layers that log each paint and input call, sending touches and
 * trackball presses through the activity's window so the screen's own event handling decides which
 * layer gets what. Each test starts with the screen's layers cleared and a backlight that counts
 * level changes; taken() reads and empties the shared log. Taps sleep on the wall clock because
 * the screen reads it to tell clicks and double clicks apart, so these tests take real time.
 */
package app.ui3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.core.BacklightController;
import app.ui.CanvasGraphics;
import app.ui.DisplayController;

import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
public class LayerScreenTest {

    private ActivityController<NavBrowser> app;
    private LayerScreen screen;
    private final List<String> log = new ArrayList<>();
    private int backlightPokes;

    /** A layer that writes the input it gets into the log; it takes the input when told to. */
    class Probe extends BaseLayer {
        final String name;
        final int z;
        /**
         * Answers both hit tests, making this layer the one a press or a two-finger rectangle
         * lands on.
         */
        boolean hit;
        /**
         * Returned by every input handler through note; when true, the input goes no further down
         * the stack.
         */
        boolean consume;
        /**
         * Returned by getTag; a View tag on the top layer is shown as an Android view instead of
         * being painted.
         */
        Object tag;

        Probe(String name, int z) {
            this.name = name;
            this.z = z;
        }

        private boolean note(String event) {
            log.add(name + " " + event);
            return consume;
        }

        @Override public void paint(CanvasGraphics g) { log.add(name + " paint"); }
        @Override public int getLayerZPosition() { return z; }
        @Override public Object getTag() { return tag; }
        @Override public void relayout() { }
        @Override public void pause() { }
        @Override public void resume() { }
        @Override public void update() { }
        @Override public boolean handleKey(int key) { return note("key " + key); }
        @Override public boolean onKey(int key) { return note("game " + key); }
        @Override public boolean hitTest(int x, int y) { return hit; }
        @Override public boolean hitTestRect(int fromX, int fromY, int toX, int toY) { return hit; }
        @Override public boolean onDrag(int x, int y) { return note("drag " + x + "," + y); }
        @Override public boolean onPointerDragged(int fromX, int fromY, int toX, int toY) {
            return note("drag2 " + fromX + "," + fromY + " " + toX + "," + toY);
        }
        @Override public boolean onPointerMoved(int x, int y) { return note("release " + x + "," + y); }
        @Override public boolean onPointerReleased(int fromX, int fromY, int toX, int toY) {
            return note("release2 " + fromX + "," + fromY + " " + toX + "," + toY);
        }
        @Override public boolean onPointerClicked(int x, int y) { return note("click " + x + "," + y); }
        @Override public boolean onHide() { return false; }
    }

    /**
     * Starts the program; its main screen is the LayerScreen, here without the map's layers. The
     * backlight counts its pokes.
     */
    @Before
    public void start() {
        app = Launch.start();
        screen = (LayerScreen) DisplayController.instance.getCurrentDisplayable();
        screen.clearLayers();
        // Counts each level change instead of changing a real level; getLevel always reports 1.
        AppMain.current.backlight = new BacklightController(DisplayController.instance) {
            @Override public int getLevel() { return 1; }
            @Override public void onLevelChanged(int level) { backlightPokes++; }
        };
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    private Probe layer(String name, int z) {
        Probe p = new Probe(name, z);
        screen.addLayer(p);
        return p;
    }

    /** One finger, through the activity's window. */
    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        app.get().dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** Two fingers; the action names the second. */
    private void touch2(int action, int x1, int y1, int x2, int y2) {
        MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        ids[0].id = 0;
        ids[1].id = 1;
        at[0].x = x1;
        at[0].y = y1;
        at[1].x = x2;
        at[1].y = y2;
        long now = SystemClock.uptimeMillis();
        // Pointer index 1 shifted into the action makes POINTER_DOWN and POINTER_UP name the
        // second finger; the remaining arguments are meta and button state 0, precisions 1, and
        // zero device id, edge flags, source and flags.
        MotionEvent ev = MotionEvent.obtain(now, now, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at,
                0, 0, 1, 1, 0, 0, 0, 0);
        app.get().dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** A tap, after a pause long enough that it is no double click (the screen reads the wall clock). */
    private void tap(int x, int y, int dx, int dy, long holdMs) throws InterruptedException {
        // Waits past the 250 ms double-click window of any earlier tap before pressing.
        Thread.sleep(260);
        touch(MotionEvent.ACTION_DOWN, x, y);
        // The release and click carry the moved point, so dx and dy test the distance a click may
        // move.
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        Thread.sleep(holdMs);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private void trackballPress() {
        MotionEvent ev = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        app.get().dispatchTrackballEvent(ev);
        ev.recycle();
    }

    /** Draws the window once, as the display does when a view asked for it. */
    private void draw() {
        View window = app.get().getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Draws and runs the UI queue for as long as the screen asks to be drawn again. */
    private void render() {
        // Stops once a draw leaves no new invalidation, or after 20 frames so a screen that keeps
        // asking cannot loop forever.
        for (int frames = 0; shadowOf(screen).wasInvalidated() && frames < 20; frames++) {
            shadowOf(screen).clearWasInvalidated();
            draw();
            ShadowLooper.idleMainLooper();
        }
    }

    private List<String> taken() {
        List<String> l = new ArrayList<>(log);
        log.clear();
        return l;
    }

    @Test
    public void layersPaintBottomUpAndTakeInputFromTheTopDown() throws Exception {
        Probe c = layer("C", 5);
        layer("A", 1);
        layer("B", 5); // equal z: added later, so over C
        draw();
        // Painting goes by z from the bottom, and C comes before B because equal z keeps the
        // adding order.
        assertEquals(Arrays.asList("A paint", "C paint", "B paint"), taken());

        c.consume = true;
        trackballPress(); // the key goes down to the first layer that takes it
        int x = screen.getWidth() / 2, y = screen.getHeight() / 2;
        tap(x, y, 3, 0, 0);
        // No layer is hit, so each call goes from the top down, B then C, and stops at C, which
        // consumes it; A is never reached. The centre tap gives game key 8, and drag, release and
        // click all carry the moved point (x + 3, y).
        assertEquals(Arrays.asList("B key 8", "C key 8", "B game 8", "C game 8", "B drag " + (x + 3) + "," + y,
                "C drag " + (x + 3) + "," + y, "B release " + (x + 3) + "," + y, "C release " + (x + 3) + "," + y,
                "B click " + (x + 3) + "," + y, "C click " + (x + 3) + "," + y), taken());
        // The trackball press and the tap together change the backlight level twice.
        assertEquals(2, backlightPokes);
    }

    @Test
    public void thePressedLayerTakesTheGestureAndOnlyAShortStillTapClicks() throws Exception {
        layer("A", 1).hit = true;
        layer("B", 2);
        // (40, mid height) lies in the tap grid's left middle cell, which gives game key 2; a move
        // of near in both axes still clicks, and one more in x does not.
        int x = 40, y = screen.getHeight() / 2, near = MIDlet.scaleInt(10);
        tap(x, y, near, near, 0);
        // A is hit, so it alone gets the gesture, even though B lies above it.
        assertEquals(Arrays.asList("A game 2", "A drag " + (x + near) + "," + (y + near),
                "A release " + (x + near) + "," + (y + near), "A click " + (x + near) + "," + (y + near)), taken());

        tap(x, y, near + 1, 0, 0); // moved too far
        tap(x, y, 0, 0, 600); // held too long
        assertFalse(log.toString(), log.toString().contains("click"));
        log.clear();

        tap(x, y, 0, 0, 0);
        touch(MotionEvent.ACTION_DOWN, x, y); // a second press within 250 ms: a double click
        touch(MotionEvent.ACTION_UP, x, y);
        // The second press within 250 ms adds no calls at all; only the first tap's four entries
        // are logged.
        assertEquals(Arrays.asList("A game 2", "A drag " + x + "," + y, "A release " + x + "," + y, "A click " + x + "," + y),
                taken());
    }

    @Test
    public void theTapGridGivesGameKeys() throws Exception {
        layer("A", 1);
        int w = screen.getWidth(), h = screen.getHeight();
        StringBuilder keys = new StringBuilder();
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Taps the centre of each of the nine cells, since w / 6 and h / 6 are half a
                // cell.
                tap(w * col / 3 + w / 6, h * row / 3 + h / 6, 0, 0, 0);
                String game = taken().stream().filter(e -> e.contains("game")).findFirst().orElse("A game -");
                // substring(7) drops the "A game " prefix, leaving the key, or - for a cell that
                // logged none.
                keys.append(game.substring(7));
            }
            keys.append('|');
        }
        // Only the middle row and the top and bottom centres give keys: 1 above, 2, 8, 5 across, 6
        // below; corners give none.
        assertEquals("-1-|285|-6-|", keys.toString());
    }

    @Test
    public void twoFingersPressDragAndReleaseTheLayerTheirRectangleHits() {
        layer("A", 1).hit = true;
        layer("B", 2);
        touch(MotionEvent.ACTION_DOWN, 20, 20); // a corner: no game key
        touch2(MotionEvent.ACTION_POINTER_DOWN, 20, 20, 200, 300);
        touch2(MotionEvent.ACTION_MOVE, 20, 20, 220, 320);
        touch2(MotionEvent.ACTION_POINTER_UP, 20, 20, 220, 320);
        touch(MotionEvent.ACTION_UP, 20, 20);
        // The second finger's down adds no call; the move and the lift reach the hit layer A as a
        // drag and a release of the rectangle between the fingers, and B on top gets nothing; the
        // first finger's lift comes last as a plain release.
        assertEquals(Arrays.asList("A drag2 20,20 220,320", "A release2 20,20 220,320", "A release 20,20"), taken());
    }

    @Test
    public void aTaggedTopLayerShowsItsViewAndTheScreenGetsTouchesBackWhenItGoes() throws Exception {
        Probe a = layer("A", 1);
        a.consume = true;
        Probe b = new Probe("B", 2);
        b.tag = new View(app.get());
        screen.addLayer(b);
        ShadowLooper.idleMainLooper();
        assertTrue(screen.hasTopLayerTag());
        // The tagged layer's view is added to the screen's own parent, beside it in the window.
        assertSame(screen.getParent(), ((View) b.tag).getParent());
        draw();
        assertEquals(Arrays.asList("A paint"), taken()); // a tagged layer is an Android view: not painted

        screen.removeLayer(b);
        Probe below = new Probe("C", 0);
        below.tag = "tag";
        // C has a tag but z 0, under A, so the top layer A has none and hasTopLayerTag turns
        // false.
        screen.addLayer(below);
        ShadowLooper.idleMainLooper();
        assertFalse(screen.hasTopLayerTag());
        int x = screen.getWidth() / 2;
        tap(x, 10, 0, 0, 0);
        // With no tagged layer on top, a tap near the top centre reaches A again and gives game
        // key 1.
        assertEquals(Arrays.asList("A game 1", "A drag " + x + ",10", "A release " + x + ",10", "A click " + x + ",10"), taken());
    }

    @Test
    public void aTransitionRunsItsFramesUnderTheLayersAboveItsAnchorAcrossAPauseThenGivesTheInputBack() {
        Probe a = layer("A", 1);
        layer("B", 2).consume = true;
        Transition slide = new Transition() {
            @Override public void draw(CanvasGraphics g) {
                log.add("frame " + frame);
                // The transition reports itself finished at frame 3, which ends it.
                finished = frame == 3;
            }
            @Override public boolean onKey(int key) {
                log.add("slide key " + key);
                return true;
            }
        };
        slide.overlay = true;
        // Clears the flag so render below sees only requests made from here on.
        shadowOf(screen).clearWasInvalidated();
        // A is the anchor: while frames run, they take A's place under B, the layer above it.
        screen.showAnimation(slide, a);
        ShadowLooper.idleMainLooper(); // the posted transition asks for its first frame
        draw();
        ShadowLooper.idleMainLooper();
        // The transition takes this key, so B, though it consumes keys, never sees it.
        trackballPress();
        app.pause(); // the next frame waits for the resume
        ShadowLooper.idleMainLooper();
        app.resume();
        render();
        trackballPress();
        // Frames 1 to 3 are drawn in order with B painted over each and A left out; the key sent
        // mid-transition goes to slide, and after frame 3 A and B paint again and the next key
        // reaches B, which stops it there.
        assertEquals(Arrays.asList("A paint", "B paint", "frame 1", "B paint", "slide key 8", "frame 2", "B paint",
                "frame 3", "B paint", "A paint", "B paint", "B key 8"), taken());
        assertFalse(screen.hasAnimation());
    }
}
