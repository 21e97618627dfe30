/*
 * Builds tile image URLs from a map descriptor's base URL and zoom level. When the zoom level is
 * nonzero, tiles are placed in two nested directory levels grouped by coordinate. The class
 * provides no overlay tiles.
 */
package app.map2;

import fendelor.map.descriptor.MapDescriptor;

public class TileUrlBuilder extends TileSource {
    private int zoomLevel;
    private String baseUrl;

    public TileUrlBuilder(MapDescriptor mapDescriptor) {
        this.zoomLevel = mapDescriptor.getMapData().zoomLevel;
        this.baseUrl = mapDescriptor.getMapData().baseUrl;
    }

    @Override
    public String buildUrl(String baseUrl, int x, int y, boolean hires) {
        StringBuffer urlBuffer = new StringBuffer();

        // Example: zoomLevel 2 and tile (23,7) give groupSize 10, so the path is
        // "2_0/11_3/map_23_7". A zoom level of 0 skips both directory levels, which also avoids
        // dividing by zero.
        int groupSize = zoomLevel * 5;
        // A null argument falls back to the descriptor's base URL.
        if (baseUrl == null) {
            baseUrl = this.baseUrl;
        }
        urlBuffer.append(baseUrl);

        if (!(baseUrl.endsWith("/"))) {
            urlBuffer.append("/");
        }

        if (groupSize != 0) {
            urlBuffer.append(x / groupSize + "_" + y / groupSize + "/");
            urlBuffer.append(x / zoomLevel + "_" + y / zoomLevel + "/");
        }
        urlBuffer.append("map_");
        urlBuffer.append(x);
        urlBuffer.append("_");
        urlBuffer.append(y);
        // Only hires requests get an extension; other requests end with the bare coordinates.
        if (hires) {
            String imageExt = ".npg";
            urlBuffer.append(imageExt);
        }
        String url = urlBuffer.toString();
        return url;
    }

    @Override
    public String getOverlayUrl(int x, int y) {
        // There are no overlay tiles, so callers always get null.
        return null;
    }
}
