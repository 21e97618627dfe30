/*
 * Checks CanvasView on a launched program with native graphics. Sketch paints shapes, a clipped
 * fill, a line, text and picture calls through CanvasGraphics, and the test reads exact pixels
 * back from a rendered bitmap. Probe logs the pointer hooks reached by one- and two-finger touches
 * dispatched through the activity. draw() measures, lays out and renders a view at a fixed size.
 * touch() turns probe-local points into window-coordinate MotionEvents with a rising event time.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasViewTest {

    private ActivityController<NavBrowser> app;
    /**
     * Log written by Probe's hooks, compared in order with the expected list.
     */
    private final List<String> hooks = new ArrayList<>();

    @Before
    public void startApp() {
        app = Launch.start();
    }

    @After
    public void stopApp() {
        app.pause().stop().destroy();
    }

    /** A screen that paints a few shapes, a text and (gated) pictures through CanvasGraphics. */
    static class Sketch extends CanvasView {
        /**
         * A solid red 10x10 picture used by every picture call in paint.
         */
        final Bitmap2 red = new Bitmap2(solid(10, 10, Color.RED));

        static Bitmap solid(int w, int h, int color) {
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            b.eraseColor(color);
            return b;
        }

        @Override
        protected void paint(CanvasGraphics g) {
            // Colours are passed as 0xRRGGBB without alpha, yet read back as opaque Color
            // constants, so 0xFF0000 comes back as Color.RED.
            g.setColor(0xFFFFFF);
            // A white fill over the current size, so any point nothing else paints reads as white.
            g.fillRect(0, 0, g.getWidth(), g.getHeight());
            g.setColor(0xFF0000);
            // fillRect takes x, y, width and height, so this square covers 10..29: (20,20) is red
            // and (35,20) stays white.
            g.fillRect(10, 10, 20, 20);
            // save and restore bracket the clip, so the clip ends before the next fill.
            g.save();
            g.setClip(40, 0, 20, 100);
            g.setColor(0x0000FF);
            // The fill spans x 30..69 but the clip is 40..59, so (45,20) turns blue while (35,20)
            // and (65,20) stay white.
            g.fillRect(30, 10, 40, 20);
            g.restore();
            // The colour was red at save() and is still blue after restore(), so colour is not
            // part of the restored state; this square at 80..89 comes out blue.
            g.fillRect(80, 10, 10, 10);
            g.setColor(0x00FF00);
            g.setStrokeWidth(3);
            g.drawLine(0, 50, 99, 50);
            g.setColor(0);
            // Black text anchored at (10,60) with anchor 20; the asserts look for it only below
            // and right of that point.
            g.drawString("W", 10, 60, 20);
            // pictures need the native library, which is not loaded: none of them may draw
            g.drawBitmapAligned(red, 40, 70, 20);
            g.drawScaledImage(red, 55, 70, 65, 80, false);
            g.drawRotatedImage(red, 70, 70, 0);
            g.drawRotatedBitmap(red, 85, 70, 90, 75, 0);
            int[] pixels = new int[100];
            Arrays.fill(pixels, 0xFFFF0000);
            // drawPixels reads the 100 values as 10 rows of scan length 10 into a 10x10 block at
            // (40,85); unlike the picture calls it draws, so (45,90) is red.
            g.drawPixels(pixels, 0, 10, 40, 85, 10, 10, false);
        }
    }

    private static Bitmap draw(View v, int width, int height) {
        // Exact measure specs force the view to the given size, so paint sees that width and
        // height.
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, width, height);
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Returns true at the first pixel equal to the colour inside the half-open rectangle
     * [left,right) x [top,bottom); an empty rectangle gives false.
     */
    private static boolean any(Bitmap b, int left, int top, int right, int bottom, int color) {
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (b.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void paintDrawsShapesTextAndClipButNoPicturesWithoutTheNativeLibrary() {
        Sketch sketch = new Sketch();
        Bitmap b = draw(sketch, 100, 100);
        assertEquals(Color.RED, b.getPixel(20, 20));
        assertEquals(Color.WHITE, b.getPixel(35, 20));
        assertEquals(Color.BLUE, b.getPixel(45, 20));
        assertEquals(Color.WHITE, b.getPixel(65, 20));
        assertEquals(Color.BLUE, b.getPixel(85, 15));
        assertEquals(Color.GREEN, b.getPixel(50, 50));
        // the text hangs from its top left corner
        assertTrue(any(b, 10, 60, 30, 80, Color.BLACK));
        // No black in rows 52..59 across the width, nor left of x 10 in rows 60..79, so the text
        // lies wholly below and right of its anchor.
        assertFalse(any(b, 0, 52, 100, 60, Color.BLACK) || any(b, 0, 60, 10, 80, Color.BLACK));
        assertEquals(Color.RED, b.getPixel(45, 90));
        // No red anywhere in 40..99 by 70..79, so none of the picture calls drew.
        assertFalse(any(b, 40, 70, 100, 80, Color.RED));

        // painted again at another size, paint() sees the new size
        b = draw(sketch, 120, 80);
        // (110,75) lies outside the first 100x100 area and is still white, so the fill used the
        // new width and height.
        assertEquals(Color.WHITE, b.getPixel(110, 75));
        assertEquals(Color.RED, b.getPixel(20, 20));
    }

    /** A screen that writes the pointer hooks the touches reach into the log. */
    class Probe extends CanvasView {
        @Override protected void paint(CanvasGraphics g) { }
        @Override protected void onPointerPressed(int x, int y) { hooks.add("press " + x + "," + y); }
        @Override protected void onPointerDrag(int x, int y) { hooks.add("drag " + x + "," + y); }
        @Override protected void onPointerReleased(int x, int y) { hooks.add("release " + x + "," + y); }
        @Override protected void onPointerPressed2(int x, int y, int x2, int y2) { hooks.add("press2 " + x + "," + y + " " + x2 + "," + y2); }
        @Override protected void onPointerDragged2(int x, int y, int x2, int y2) { hooks.add("drag2 " + x + "," + y + " " + x2 + "," + y2); }
        @Override protected void onPointerReleased2(int x, int y, int x2, int y2) { hooks.add("release2 " + x + "," + y + " " + x2 + "," + y2); }
    }

    /**
     * Event clock; each touch adds 10 ms, so events are strictly ordered and the fling velocity is
     * computed over a non-zero interval.
     */
    private long time = SystemClock.uptimeMillis();

    /** Sends a touch to the window; points are (x, y) pairs in the probe's coordinates. */
    private void touch(Activity activity, View probe, int action, int... points) {
        int[] at = new int[2];
        // The probe's window offset is added to every point, so the hooks should report the
        // probe-local values given by the caller.
        probe.getLocationInWindow(at);
        // An odd trailing value is dropped by the integer division.
        int n = points.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[0] + points[2 * i];
            coords[i].y = at[1] + points[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        time += 10;
        // Down time and event time are both the current clock value; x and y precision are 1 and
        // the source is the touchscreen.
        MotionEvent ev = MotionEvent.obtain(time, time, action, n, ids, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0);
        activity.dispatchTouchEvent(ev);
        // Recycled after dispatch, so the event must not be used again.
        ev.recycle();
    }

    @Test
    public void touchesOnTheContentReachTheTopCanvasHooksInItsCoordinates() {
        Activity activity = app.get();
        WidgetPanel panel = (WidgetPanel) DisplayController.instance.view;
        Probe probe = new Probe();
        // A 200x200 box at margin 30, 40, so window and probe coordinates differ and the offset in
        // touch() is exercised.
        probe.setLayoutParams(new FrameLayout.LayoutParams(200, 200, Gravity.TOP | Gravity.LEFT));
        ((FrameLayout.LayoutParams) probe.getLayoutParams()).setMargins(30, 40, 0, 0);
        panel.addWidgetAsync(probe);
        // addWidgetAsync posts the change; idling the main looper attaches and lays out the probe
        // before the touches.
        ShadowLooper.idleMainLooper();

        // Pointer index 1 is shifted into the action, so these stand for the second finger going
        // down and up.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int pointerUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(activity, probe, MotionEvent.ACTION_DOWN, 10, 20);
        touch(activity, probe, MotionEvent.ACTION_MOVE, 60, 20);
        touch(activity, probe, MotionEvent.ACTION_MOVE, 150, 25);
        touch(activity, probe, MotionEvent.ACTION_UP, 150, 25);
        // A drag to the right from x 10 to 150 leaves a positive horizontal fling velocity after
        // release.
        assertTrue(probe.getFlingVelocityX() > 0);
        touch(activity, probe, MotionEvent.ACTION_DOWN, 50, 50);
        // A new press sets the fling velocity back to 0.
        assertEquals(0, probe.getFlingVelocityX(), 0);
        touch(activity, probe, pointerDown, 50, 50, 100, 120);
        touch(activity, probe, MotionEvent.ACTION_MOVE, 45, 45, 110, 130);
        touch(activity, probe, pointerUp, 45, 45, 110, 130);
        touch(activity, probe, MotionEvent.ACTION_UP, 45, 45);
        // The second finger's down, move and up reach the two-pointer hooks with both positions;
        // the final one-pointer up reaches the single release.
        assertEquals(List.of("press 10,20", "drag 60,20", "drag 150,25", "release 150,25",
                "press 50,50", "press2 50,50 100,120", "drag2 45,45 110,130", "release2 45,45 110,130",
                "release 45,45"), hooks);
    }
}
