/*
 * Checks how projections are built and how they convert: Projection.parse turns a comma-separated
 * parameter string plus reference sections into a projection of the type named first. The tests
 * then send points to whole pixels and back with toPixel and toCoordinate, and compare project
 * results with fixed grid values. Every test builds its reference data with section, so each
 * projection is tied to one square whose corners sit at pixel 0 and 100000.
 */
package app.places;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.boundary.Location2;
import fendelor.apps.navBrowser.AppRunner;
import modules.projection.RefSection;
import modules.projection.ScaledProjection;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppRunner.class)
public class ProjectionTest {

    /** A section of 0.1 degrees on 100000 pixels, so one pixel is about 1e-6 degrees. */
    private static RefSection[] section(double top, double left) {
        // Three corners are enough here: top-left, top-right and bottom-right. They pair in order
        // with pixel x values 0, 100000, 100000 and pixel y values 0, 0, 100000, so latitude falls
        // as pixel y grows.
        Location2[] corners = {new Location2(top, left, 0), new Location2(top, left + 0.1, 0),
                new Location2(top - 0.1, left + 0.1, 0)};
        return new RefSection[] {new RefSection(new int[] {0, 100000, 100000}, new int[] {0, 0, 100000}, corners)};
    }

    /**
     * toPixel rounds to int, so a round trip can drift by up to one pixel's span. Callers
     * therefore pass a delta no tighter than about 1e-6.
     */
    private static void assertComesBack(Projection projection, double lat, double lon, double delta) {
        int[] pixel = projection.toPixel(new Location2(lat, lon, 0));
        Location2 back = projection.toCoordinate(pixel[0], pixel[1]);
        assertEquals(lat, back.getLatitude(), delta);
        assertEquals(lon, back.getLongitude(), delta);
    }

    @Test
    public void parseCreatesTheProjectionNamedFirst() throws Exception {
        RefSection[] layers = section(47.3, 11.4);
        // An empty or null parameter string gives a UTM projection, and so do lower-case "utm" and
        // "UTM" followed by a number.
        assertTrue(Projection.parse("", layers) instanceof UtmProjection);
        assertTrue(Projection.parse(null, layers) instanceof UtmProjection);
        assertTrue(Projection.parse("utm", layers) instanceof UtmProjection);
        assertTrue(Projection.parse("UTM,32", layers) instanceof UtmProjection);
        assertTrue(Projection.parse("CH1903", layers) instanceof Ch1903Projection);
        // CH1904 also yields a Ch1903Projection. gridValuesMatchKnownPoints shows that the two
        // differ only by fixed offsets in their grid values.
        assertTrue(Projection.parse("CH1904", layers) instanceof Ch1903Projection);
        Projection legacy = Projection.parse("LEGACY,2.5", layers);
        assertTrue(legacy instanceof LegacyProjection);
        // The number after LEGACY ends up unchanged in the ScaledProjection's scale field, hence
        // the delta of 0.
        assertEquals(2.5, ((ScaledProjection) legacy).scale, 0);
        assertTrue(Projection.parse("POLY", layers) instanceof PolyProjection);
        assertTrue(Projection.parse("POLY,11", layers) instanceof PolyProjection);
        assertTrue(Projection.parse("GEO", layers) instanceof GeoProjection);
        // A third field H turns high DPI on. With only two fields it stays off.
        assertFalse(((OsmProjection) Projection.parse("OSM,12", layers)).isHighDpi());
        assertTrue(((OsmProjection) Projection.parse("OSM,12,H", layers)).isHighDpi());
    }

    @Test
    public void parseRejectsUnknownNamesAndLegacyWithoutScale() {
        // Each string must make parse throw: an unknown name, LEGACY without its scale, and UTM
        // followed by 61. Reaching fail means parse accepted the string, and fail names it in its
        // message.
        for (String params : new String[] {"MERCATOR", "LEGACY", "UTM,61"}) {
            try {
                Projection.parse(params, section(47.3, 11.4));
                fail(params);
            } catch (Exception expected) {
                // expected
            }
        }
    }

    @Test
    public void pointsComeBackFromTheirPixels() throws Exception {
        // All six parameter strings are checked with the same point, which lies inside the square
        // spanning 47.2 to 47.3 and 11.4 to 11.5, to within one pixel's span.
        for (String params : new String[] {"UTM", "UTM,33", "LEGACY,1", "POLY", "POLY,9", "GEO"}) {
            assertComesBack(Projection.parse(params, section(47.3, 11.4)), 47.2345678, 11.4567891, 1e-6);
        }
        // This section lies south of the equator, so UTM and POLY are also checked with negative
        // latitudes.
        assertComesBack(Projection.parse("UTM", section(-33.8, 18.4)), -33.8765432, 18.4321234, 1e-6);
        assertComesBack(Projection.parse("POLY", section(-33.8, 18.4)), -33.8765432, 18.4321234, 1e-6);
        // swisstopo's approximate formulas are not exact inverses of each other
        assertComesBack(Projection.parse("CH1903", section(47.0, 7.4)), 46.9512345, 7.4386789, 1e-5);
        // CH1904 shares the Ch1903Projection type, so it gets the same tenfold looser delta.
        assertComesBack(Projection.parse("CH1904", section(47.0, 7.4)), 46.9512345, 7.4386789, 1e-5);
    }

    @Test
    public void gridValuesMatchKnownPoints() throws Exception {
        // the old observatory of Bern, the origin of the Swiss grid
        assertArrayEquals(new double[] {600000, 200000},
                Projection.parse("CH1903", section(47.0, 7.4)).project(46.95108, 7.43864), 1.0);
        // For the same point, CH1904 is expected to give 2000000 more in the first value and
        // 1000000 more in the second than CH1903: 2600000 against 600000, and 1200000 against
        // 200000, each to within 1.0.
        assertArrayEquals(new double[] {2600000, 1200000},
                Projection.parse("CH1904", section(47.0, 7.4)).project(46.95108, 7.43864), 1.0);
        // UTM values are fixed to 0.01 for one northern and one southern point. The southern one
        // still gets a positive second value of about 6245888.
        assertArrayEquals(new double[] {681775.378, 5230183.944},
                Projection.parse("UTM", section(47.3, 11.4)).project(47.2, 11.4), 0.01);
        assertArrayEquals(new double[] {259583.222, 6245888.046},
                Projection.parse("UTM", section(-33.8, 18.4)).project(-33.9, 18.4), 0.01);
    }
}
