package fendelor.map.descriptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.boundary.Location2;
import app.places.UtmProjection;
import app.restaurant.core.PropertyMap;
import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppRunner.class)
public class MapListTest {

    private ActivityController<NavBrowser> app;

    @Before
    public void start() {
        app = Launch.start();
    }

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    @Test
    public void theMapListHoldsTheInstalledMapsWithTheValuesOfTheirFiles() throws Exception {
        TestMaps.installAll();
        StringBuffer log = new StringBuffer();
        BaseMap[] maps = MapGroup.getMapsOrdered(5, log);
        assertEquals("", log.toString());
        assertEquals(3, maps.length);

        MapGroup tirol = (MapGroup) MapGroup.findByFileName("Tirol" + MapDescriptor.MAP_FILE_SUFFIX);
        assertSame(tirol, MapGroup.findByTitle("@Tirol (AT)"));
        assertSame(tirol, MapGroup.findByMapName("Tirol"));
        assertEquals("AT", tirol.getRegionCode());
        assertEquals(2, tirol.getMapCount());
        assertEquals("1:25000", tirol.getDescriptorArray()[1].type);
        assertEquals("Hauptkarte / Tirol atlas", tirol.buildTitle(false, false));
        MapDescriptor level = tirol.getDescriptor(1);
        assertEquals(1024, level.width);
        assertEquals("tiles/", level.getMapData().mapPath);
        assertEquals(4, level.getMapData().tiledColumns);
        assertTrue(level.getMapData().projection instanceof UtmProjection);
        assertEquals("Test", ((MapGroup) MapGroup.findByMapName("Alps")).getDescriptor(0).sourceName);

        Location2 innsbruck = new Location2(47.25, 11.40, 0);
        assertEquals(3, MapGroup.filterByLocation(maps, innsbruck).length);
        assertEquals(0, MapGroup.filterByLocation(maps, new Location2(48.2, 16.37, 0)).length);
        assertEquals(1, tirol.indexOfMapFor(innsbruck) + 1);
        int[] pixel = level.coordinateToXy(innsbruck);
        assertEquals(innsbruck.getLatitude(), level.toCoordinate(pixel[0], pixel[1]).getLatitude(), 1e-4);
    }

    @Test
    public void aBrokenMapFileIsReportedAndTheOthersStillLoad() throws Exception {
        TestMaps.installAll();
        TestMaps.atlas("Broken", "MapName=Broken", "mapType0=1:50000", "mapName0=nothing-here");
        StringBuffer log = new StringBuffer();
        BaseMap[] maps = MapGroup.getMapsOrdered(5, log);
        assertTrue(log.toString(), log.toString().contains("nothing-here"));
        assertEquals(3, maps.length);
    }

    @Test
    public void perMapPreferencesOutliveARestart() throws Exception {
        TestMaps.installAll();
        MapGroup.getMaps(5);
        MapGroup alps = (MapGroup) MapGroup.findByMapName("Alps");
        alps.setBigScale(2);
        alps.setOnlineKey("key=abc");
        alps.setVersion(3);
        app.pause().stop().destroy();

        this.app = Launch.start();
        MapGroup.getMaps(5);
        alps = (MapGroup) MapGroup.findByMapName("Alps");
        assertEquals(2, alps.getBigScale());
        assertEquals("http://tiles.test/a.png?key=abc", alps.getOnlineSuffix("http://tiles.test/a.png", 0, 0, 0));
        assertEquals(3, alps.getVersion());
    }

    @Test
    public void writingADescriptorBackGivesWhatWasRead() throws Exception {
        TestMaps.installAll();
        MapGroup.getMaps(5);
        MapGroup tirol = (MapGroup) MapGroup.findByMapName("Tirol");
        MapDescriptor level = tirol.getDescriptor(0);

        PropertyMap written = level.toProperties(new PropertyMap(), true);
        assertEquals("512", written.get("MapWidth"));
        assertEquals("tirol50", written.get("MapName"));
        MapDescriptor copy = new MapDescriptor(level.toBytes(true), 0);
        assertEquals(level.width, copy.width);
        assertEquals(level.refSections[0].toString(), copy.refSections[0].toString());

        MapGroup again = new MapGroup(tirol.toProperties(new PropertyMap(), true));
        assertEquals("Tirol (AT)", again.displayName);
        assertEquals(Arrays.asList("tirol50", "tirol25"),
                Arrays.asList(again.getDescriptorArray()[0].name, again.getDescriptorArray()[1].name));
        assertNotNull(again.getDescriptorArray()[1].type);
    }
}
