/*
 * Builds tile maps and a PlainMapLayer directly on the installed test maps and checks them by real
 * pixel colours, which needs native graphics mode. It covers loading tiles from a folder and from
 * an archive, the placeholder and error tiles, descriptor validation of protected maps, and a map
 * view that pans, centres, measures and paints the position. rgb samples one pixel of a tile image
 * without its alpha byte. Each test relaunches the app and reloads the map groups in start.
 */
package app.map2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.boundary.Location2;
import app.map.layer.PlainMapLayer;
import app.ui.Bitmap2;
import base.common.util.ImageFactory;
import fendelor.apps.common.AppContext;
import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import fendelor.map.descriptor.MapDescriptor;
import fendelor.map.descriptor.MapGroup;
import fendelor.map.descriptor.TestMaps;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileEngineTest {

    private ActivityController<NavBrowser> app;

    @Before
    public void start() throws Exception {
        app = Launch.start();
        TestMaps.installAll();
        MapGroup.getMaps(5);
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    /**
     * Throws ClassCastException if the named map is not a MapGroup.
     */
    private static MapDescriptor level(String map, int index) {
        return ((MapGroup) MapGroup.findByMapName(map)).getDescriptor(index);
    }

    private static int rgb(Bitmap2 image) {
        // The & 0xFFFFFF keeps only red, green and blue, so images with any alpha compare equal to
        // the TestMaps colours.
        return image.bitmap.getPixel(100, 30) & 0xFFFFFF;
    }

    @Test
    public void tilesLoadFromTheTileFolderAndFromThePkArchive() throws Exception {
        for (String map : new String[] { "Alps", "Archive" }) {
            // A 512×512 view at origin (0, 0). Unloaded slots in the returned array are null.
            TileMap tiles = new TileMap(512, 512, true, false, level(map, 0));
            MapTile[] visible = tiles.collectTiles(0, 0, null, false);
            int loaded = 0;
            for (MapTile tile : visible) {
                if (tile != null) {
                    // Tile col and row are one greater than the indices TestMaps uses for a tile's
                    // colour. The map name is the assertion message, telling which of the two
                    // sources failed.
                    assertEquals(map, TestMaps.tileColor(tile.col - 1, tile.row - 1), rgb(tile.image));
                    loaded++;
                }
            }
            // Exactly four tiles must load for both the folder map and the archive map.
            assertEquals(4, loaded);
            assertFalse(tiles.isMissingVisible());
        }
    }

    @Test
    public void aTileTheMapLacksShowsTheMissingTileAndEncryptedTilesTheErrorTile() throws Exception {
        // Both maps are rewritten before the groups are reloaded, so the later lookups see the new
        // definitions.
        TestMaps.map("alps", "tiles/", 3);
        TestMaps.map("tirol50", "tiles/", 3, "Version=6", "EncryptionMode=3", "ContentId=0a0b0c");
        MapGroup.getMaps(5);
        MapTile[] alps = new TileMap(768, 768, true, false, level("Alps", 0)).collectTiles(0, 0, null, false);
        MapTile[] locked = new TileMap(768, 768, true, false, level("Tirol", 0)).collectTiles(0, 0, null, false);
        // The two arrays come from views of the same size and are compared index by index; locked
        // must be at least as long as alps.
        for (int i = 0; i < alps.length; i++) {
            if (alps[i] != null && alps[i].col == 3) {
                assertTrue(alps[i].image.isPlaceholder());
                // A tile in column 3 is drawn with the placeholder image, whose sampled colour is
                // 0xE0E0E0.
                assertEquals(0xE0E0E0, rgb(alps[i].image));
            }
            if (locked[i] != null) {
                // Every tile of the map with EncryptionMode=3 shows the error tile colour
                // 0xF8D0D0.
                assertEquals(0xF8D0D0, rgb(locked[i].image));
            }
        }
    }

    @Test
    public void theLicenceAndDeviceKeyGatesRefuseTheMaps() throws Exception {
        TestMaps.map("tirol50", "tiles/", 2, "Version=6", "EncryptionMode=3", "ContentId=0a0b0c");
        TestMaps.map("tirol25", "tiles/", 4, "Version=6", "EncryptionMode=4", "ContentId=0a0b0c", "ContentKeyId=7", "Remotekeynr=1");
        MapGroup.getMaps(5);
        // One buffer is shared by all validate calls, so the final check only shows that some call
        // wrote an error text.
        StringBuffer error = new StringBuffer();
        // Each level gets its own validate result: 2 for the EncryptionMode=3 level, 1 for the
        // EncryptionMode=4 level with key ids, and 0 for the Alps.
        assertEquals(2, level("Tirol", 0).validate(error));
        assertEquals(1, level("Tirol", 1).validate(error));
        assertTrue(level("Tirol", 0).isProtected());
        assertEquals(0, level("Alps", 0).validate(error));
        assertFalse(error.toString().isEmpty());
    }

    @Test
    public void theMapViewPaintsPansCentresMeasuresAndShowsThePosition() throws Exception {
        MapDescriptor alps = level("Alps", 0);
        MapView2.resize(400, 300, alps);
        // An empty anonymous MapFrame is enough for the view here.
        PlainMapLayer view = new PlainMapLayer(new MapFrame() {
        }, alps, null);
        view.setMap(alps, 0, null);
        view.waitForMove(256, 256);
        // Tiles load in the background, so the test polls for up to 5 s until the view has tiles
        // and reports them complete.
        for (int i = 0; i < 100 && !(view.hasTiles() && view.isComplete()); i++) {
            Thread.sleep(50);
        }
        assertTrue(view.hasTiles() && view.isComplete());
        Location2 center = view.getCenterLocation();
        assertEquals((TestMaps.NORTH + TestMaps.SOUTH) / 2, center.getLatitude(), 0.002);

        int x = view.getCenterX();
        // A scroll of 40 px returns 1 and moves the centre x by exactly 40.
        assertTrue(view.scrollBy(5, 0, 40) == 1);
        assertEquals(x + 40, view.getCenterX());
        // The second drag point lies 30 px left of the first, which adds 30 to the centre x,
        // giving x + 70 in all.
        view.onPointerDragged(200, 150);
        view.onPointerDragged(170, 150);
        assertEquals(x + 70, view.getCenterX());

        Location2 target = new Location2(47.28, 11.45, 0);
        // The returned pixel of the target is used as one end of the measurement line below.
        int[] pixel = view.centerOn(target);
        assertEquals(target.getLongitude(), view.getCenterLocation().getLongitude(), 0.001);

        view.setMeasurement(pixel[0] - 300, pixel[1] + 300, false, false, pixel[0], pixel[1]);
        view.setMyLocation(target);
        Bitmap2 image = ImageFactory.create(400, 300, false);
        assertTrue(view.paintMap(image.getGraphics(), true));
        String status = AppContext.getInstance().getController().getStatus(1);
        // The status text is expected to start with "Entfernung " and end with a degree sign.
        assertTrue(status, status.startsWith("Entfernung ") && status.endsWith("°"));
        // The painted image is written to target/map-view.png so it can be inspected after the
        // run.
        File picture = new File("target/map-view.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            image.bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Samples 12 px right of the image centre, where the position is drawn after centerOn. The
        // pixel must have red above 0xC0 and green below 0xB0.
        int ring = image.bitmap.getPixel(200 + 12, 150);
        assertTrue(Integer.toHexString(ring), (ring >> 16 & 0xFF) > 0xC0 && (ring >> 8 & 0xFF) < 0xB0);
    }
}
