/*
 * Sends two POIs from the running program's store through the vector map's POI layer and back.
 * PoiLayerManager fills a GeoJSON source on a fresh Style, the test polls until features appear,
 * and PoiSetBuilder rebuilds a PoiList from those features with one marked as selected. The
 * launched activity supplies the shared AppContext and its store, and is torn down after the test.
 */
package app.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.List;

import app.boundary.Location2;
import app.map.query.PoiQueryResult;
import app.poi.callback.PoiCallback;
import app.poi.convert.PoiSetBuilder;
import app.poi.layer.PoiLayerManager;
import core.shared.poi.Poi;
import core.shared.poi.PoiList;
import core.shared.track.item.TrackItemLink;
import core.shared.util.event.ValueSource;
import fendelor.apps.common.AppContext;
import fendelor.apps.navBrowser.AppRunner;
import fendelor.apps.navBrowser.Launch;
import fendelor.apps.navBrowser.NavBrowser;
import nav.turn.TurnArrowTypes;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

/**
 * The POI layer of the vector map: the POI store's POIs become the GeoJSON features of its source
 * and, found again there, POIs with all they keep.
 */
@RunWith(AppRunner.class)
public class PoiLayerTest {

    /**
     * JUnit creates a new instance for every test, so each test launches its own activity here,
     * and stop destroys it.
     */
    private final ActivityController<NavBrowser> app = Launch.start();

    @After
    public void stop() {
        app.pause().stop().destroy();
    }

    @Test
    public void theStoresPoisBecomeTheLayersFeaturesAndTheFeaturesBecomeThePoisAgain() throws Exception {
        // The first POI carries only a turn type, which must come back as the type of the rebuilt
        // POI's nav command.
        Poi arrow = new Poi("", 0, new Location2(47.25, 11.40, 0));
        arrow.setNavType(TurnArrowTypes.turnRight);
        // The second POI carries a name, category 3, the read-only flag and a track item link as
        // its origin, and each of these is compared after the round trip.
        Poi item = new Poi("Hütte", 3, new Location2(47.26, 11.41, 0));
        item.setReadonly(true);
        item.setOrigin(new TrackItemLink("http://localhost/tour/1"));
        AppContext.getInstance().getPoiStore().add(arrow, null);
        AppContext.getInstance().getPoiStore().add(item, null);
        List<String> icons = new ArrayList<>();
        Style style = new Style();
        PoiLayerManager layers = new PoiLayerManager();
        // The callback collects every icon name the layer reports. The centre source's lambda
        // never calls its observer, so no centre value reaches the layer.
        layers.addLayers(new PoiCallback() {
            @Override
            public void onPoiNames(String name) {
                icons.add(name);
            }

            @Override
            public ValueSource<LatLng> getCenterSource() {
                return (key, observer) -> { };
            }
        }, style);
        layers.deselect();
        GeoJsonSource source = (GeoJsonSource) style.getSource("apemap-poi-source");
        // Features arrive asynchronously, so this loop checks every 100 ms for at most 50 tries,
        // about five seconds, and stops as soon as the source holds any feature.
        for (int i = 0; i < 50 && source.getFeatures().isEmpty(); i++) {
            Thread.sleep(100);
        }
        List<Feature> features = source.getFeatures();
        // The layer reports each of the two POIs with the same icon name, once each.
        assertEquals("[poi.svg, poi.svg]", icons.toString());

        // The test assumes the features keep the store's order. Passing features.get(1) as the
        // selected feature makes getSelected return the second POI, which is checked field by
        // field below.
        PoiList back = PoiSetBuilder.buildPoiSet(new PoiQueryResult(features, features.get(1)));
        assertSame(TurnArrowTypes.turnRight, back.getPois().get(0).getNavCommand().getType());
        Poi hut = back.getSelected();
        assertEquals("Hütte 3 47.26,11.41 true http://localhost/tour/1", hut.getName() + " " + hut.getCategory() + " "
                + hut.getLocation() + " " + hut.isReadonly() + " " + ((TrackItemLink) hut.getOrigin()).url);
    }
}
