package app.boundary;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.BitSet;

/**
 * The tiles an elevation model (DEM) covers, read from its coverage file ("bitset.bin"): the
 * first byte is the zoom of the bitset, the rest one bit a tile of that zoom, tile (x, y) at bit
 * y * 2^zoom + x, the lowest bit of each byte first.
 */
public class DemReader {
    private final int zoom;
    private final BitSet tiles;

    public DemReader(File file) throws IOException {
        byte[] data = Files.readAllBytes(file.toPath());
        // An empty file gives zoom 0 and no tiles, so nothing is covered.
        zoom = data.length > 0 ? data[0] : 0;
        tiles = BitSet.valueOf(data.length > 1 ? Arrays.copyOfRange(data, 1, data.length) : new byte[0]);
    }

    /** Whether the tile (x, y) of zoom z lies on a covered tile, or below zoom holds one. */
    public boolean covers(int z, int x, int y) {
        if (z >= zoom) {
            // At or above the bitset's zoom, the tile's ancestor decides. With zoom 8, tile (1000,
            // 600) at z 10 checks (250, 150).
            return isSet(x >> (z - zoom), y >> (z - zoom));
        }
        // Below the bitset's zoom, the tile spans size x size bitset tiles, and any one of them
        // covers it. z 6 with zoom 8 scans 4 x 4.
        int size = 1 << (zoom - z);
        for (int dy = 0; dy < size; dy++) {
            for (int dx = 0; dx < size; dx++) {
                if (isSet(x * size + dx, y * size + dy)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isSet(int x, int y) {
        int side = 1 << zoom;
        // Coordinates off the grid count as uncovered instead of reading a bit of another row.
        return x >= 0 && y >= 0 && x < side && y < side && tiles.get(y * side + x);
    }
}
