package app.map2;

import app.restaurant.core.TilePathBuilder;
import fendelor.map.descriptor.MapDescriptor;

/**
 * Builds tile paths for a given zoom level, optionally appending a file suffix.
 */
public class TileUrlBuilder2 extends TileSource {
    private String suffix = ".npg";
    private int zoom;
    private TilePathBuilder source;

    /**
     * Constructs a new builder for the given zoom level.
     *
     * @param descriptor map metadata (not used)
     * @param tileBase base path handed to the tile path builder
     * @param zoom tile zoom level
     */
    public TileUrlBuilder2(MapDescriptor descriptor, String tileBase, int zoom) {
        this.zoom = zoom;
        // The descriptor argument is never stored; only the base path reaches the path builder.
        this.source = new TilePathBuilder(tileBase);
    }

    /**
     * Appends a tile path to the given buffer, optionally adding the file suffix.
     */
    private void appendTilePath(StringBuffer buffer, String prefix, int tileX, int tileY,
            boolean withSuffix) {
        // The path has the form prefix + zoom/x/y + suffix, e.g. prefix "t/", zoom 3, tile 4,5 and
        // default suffix gives "t/3/4/5.npg".
        buffer.append(prefix);
        buffer.append(zoom);
        buffer.append("/");
        buffer.append(tileX);
        buffer.append("/");
        buffer.append(tileY);
        if (withSuffix)
            buffer.append(suffix);
    }

    /**
     * Builds a tile path using a custom prefix, tile coordinates, and suffix option.
     */
    @Override
    public String buildUrl(final String path, final int tileX,
            final int tileY, final boolean withSuffix) {
        final StringBuffer buffer = new StringBuffer();
        appendTilePath(buffer, path, tileX, tileY, withSuffix);
        return buffer.toString();
    }

    /**
     * Builds the tile path for the given tile coordinates.
     */
    @Override
    public String tileUrl(int tileX, int tileY) {
        // The suffix set by setSuffix is not applied here; the path builder receives x, y and zoom
        // in that order.
        return source.build(tileX, tileY, zoom);
    }

    /**
     * Returns the zoom level used by this builder.
     */
    public int getZoom() {
        return zoom;
    }

    /**
     * Sets the suffix appended to tile paths.
     */
    public TileUrlBuilder2 setSuffix(String suffix) {
        // A null suffix would be appended as the text "null" by StringBuffer, so pass an empty
        // string to drop it.
        this.suffix = suffix;
        return this;
    }
}
