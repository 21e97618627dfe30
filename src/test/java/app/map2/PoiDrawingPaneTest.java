/*
 * Starts the app with a map opened at a fixed point, puts three POIs into the POI store, and
 * checks the POI layer through painting, taps, the function bar and the GPS info line. Two POIs
 * lie next to the map centre and one lies outside the shown area. markers replaces the layer's
 * graphics with a recorder, so the tests compare marker pivot points and not pixels. Each test
 * relaunches the app in start and destroys it in stop.
 */
package app.map2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.boundary.Location2;
import app.map.layer.CameraMapLayer;
import app.poi.PoiTests;
import app.ui.Bitmap2;
import app.ui.CanvasGraphics;
import app.ui.DisplayController;
import app.ui.WidgetPanel;
import core.shared.poi.Poi;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.info.InfoView;
import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The 2D map's POI layer (PoiDrawingPane) on the running program, with POIs in the POI store.
 */
@RunWith(AppRunner.class)
public class PoiDrawingPaneTest {

    /**
     * Used both as the map centre and as the position of the first POI, so that POI is drawn at
     * the layer centre.
     */
    private static final Location2 INNSBRUCK = new Location2(47.25, 11.40, 0);

    private ActivityController<NavBrowser> app;
    private CameraMapLayer layer;

    @Before
    public void start() throws Exception {
        app = Launch.start();
        PoiTests.openMap(INNSBRUCK);
        layer = (CameraMapLayer) AppContext.getInstance().getMapLayer();
        // Only this POI has a URL and a description, so a tap can open its web page and its row
        // shows the description text.
        Poi hut = new Poi("Hütte", 0, INNSBRUCK);
        hut.url = "http://localhost/huette.html";
        hut.description = "offen";
        AppContext.getInstance().getPoiStore().add(hut, null);
        // 0.0001° east of the centre, about 7.6 m at this latitude, so a tap on the centre lists
        // both POIs.
        AppContext.getInstance().getPoiStore().add(new Poi("Brunnen", 0, new Location2(47.25, 11.4001, 0)), null);
        // The only POI added with the default action instead of null. It lies far outside the
        // shown area.
        AppContext.getInstance().getPoiStore().add(new Poi("Gipfel", 0, new Location2(47.60, 11.90, 0)), AppContext.getDefaultAction());
        // Store additions reach the layer asynchronously, so start waits before the tests paint or
        // tap.
        PoiTests.settle();
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        app.get().dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** Where the map layer draws the POI markers. */
    private List<String> markers() {
        List<String> markers = new ArrayList<>();
        // The 10×10 bitmap is a throwaway target: the override records the pivot point (px, py) of
        // every rotated-bitmap call and draws nothing.
        layer.paint(new CanvasGraphics(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)), 10, 10) {
            @Override
            public void drawRotatedBitmap(Bitmap2 bmp, int dx, int dy, int px, int py, int angle) {
                markers.add(px + "," + py);
            }
        });
        return markers;
    }

    @Test
    public void thePoisOfTheShownAreaAreDrawnATapOpensTheNearbyOnesAndOpeningOneShowsItsPageOrItsPlace() throws Exception {
        assertEquals(2, markers().size()); // the summit lies outside the shown area

        touch(MotionEvent.ACTION_DOWN, layer.getWidth() / 2, layer.getHeight() / 2);
        touch(MotionEvent.ACTION_UP, layer.getWidth() / 2, layer.getHeight() / 2);
        ShadowLooper.idleMainLooper();
        // The info view is expected as the first child of the content view. Its second child holds
        // the list of rows.
        InfoView info = (InfoView) ((ViewGroup) app.get().findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup rows = (ViewGroup) ((ViewGroup) info.getChildAt(1)).getChildAt(0);
        // The first row joins the name and description with a line break. The last entry is the
        // back button.
        assertEquals("[Hütte\noffen, Brunnen, Zurück]", PoiTests.texts(rows).toString());
        ((Button) rows.getChildAt(1)).performClick();
        assertEquals("Brunnen 47.25000° N 11.40010° E", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() + " "
                + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ((Button) rows.getChildAt(0)).performClick();
        assertEquals("http://localhost/huette.html", shadowOf(app.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void whenTheFunctionBarShrinksTheMapTheMarkersStayOnTheirPoisAtTheCentre() throws Exception {
        View mode = ((WidgetPanel) DisplayController.instance.view).overlay;
        int[] at = new int[2];
        mode.getLocationInWindow(at);
        // Taps the middle of the WidgetPanel's overlay view, using its position in the window.
        touch(MotionEvent.ACTION_DOWN, at[0] + mode.getWidth() / 2, at[1] + mode.getHeight() / 2);
        touch(MotionEvent.ACTION_UP, at[0] + mode.getWidth() / 2, at[1] + mode.getHeight() / 2);
        PoiTests.settle();
        View window = app.get().getWindow().getDecorView();
        // One draw of the window applies the new layout before the layer height is read.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(272, layer.getHeight());
        String centre = layer.getWidth() / 2 + "," + layer.getHeight() / 2;
        // After the map shrinks to 272 px, both nearby POIs must still be drawn at the new centre
        // of the layer.
        assertEquals(Arrays.asList(centre, centre), markers());
    }

    @Test
    public void whileNavigatingTheInfoLineShowsThePoiNearTheMapCentreAndItsDistance() throws Exception {
        AppContext.getInstance().startGps();
        // The fix lies 0.001° of latitude south of the hut, about 111 m. The expected label shows
        // 110m.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(47.249);
        fix.setLongitude(11.40);
        AppContext.getInstance().getGps().onLocationChanged(fix);
        // The refresh makes the layer rebuild the info line from the new fix, and idling the
        // looper delivers it to the Gui.
        layer.refresh(true);
        ShadowLooper.idleMainLooper();
        assertEquals("[Hütte |offen|  (110m)]", Arrays.toString(AppContext.getInstance().getGui().getMenuLabels(1)));
    }
}
