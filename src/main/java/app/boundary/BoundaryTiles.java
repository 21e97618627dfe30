/*
 * Turns a list of coordinate pairs into per-zoom tile data for zooms 7 to 15 and answers whether a
 * tile-unit point lies inside it. The constructor parses the pairs, and initLevels builds zoom 12
 * first: buildLevel maps the pairs to unique tiles, then storeOutline replaces them with edge
 * vertices found by setTraceDirection and extractOutline. Zooms above 12 scale that outline up,
 * while zooms below 12 keep only a bounding box. Each level gets a min/max box widened by one
 * tile; contains checks the box first and, from zoom 12 up, runs a ray-casting test over the
 * outline.
 */
package app.boundary;

import app.restaurant.core.AppLog;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Objects;

public class BoundaryTiles {

    /**
     * Per level, indexed by zoom minus minZoom: slot 0 is the minimum corner and slot 1 the
     * maximum corner of the tile box; both stay null until updateBox first runs for that level.
     */
    private TilePoint[][] bounds;
    /**
     * Per level, same index: traced vertices at zoom 12 and scaled copies above it. Below 12 each
     * entry is an array of the right length whose entries stay null, because storeTile skips those
     * zooms.
     */
    public TilePoint[][] outlines;
    /**
     * Zero until initLevels sets it, which happens before any level is built, since every index is
     * computed from it.
     */
    public int minZoom = 0;

    /**
     * Widens the level's box by one tile on each side, so a box from (10, 20) to (15, 25) becomes
     * (9, 19) to (16, 26). updateBox must already have run for the level, or min is null.
     */
    private void expandBounds(int zoom) {
        int index = zoom - minZoom;

        TilePoint min = bounds[index][0];
        TilePoint max = bounds[index][1];

        min.x--;
        min.y--;
        max.x++;
        max.y++;
    }

    /**
     * Reads points as pairs, latitude first and longitude second, as passed to toTile; an odd
     * length reads past the end and throws. Duplicate tiles are dropped by TilePoint.equals, which
     * compares only x and y, and first-seen order is kept.
     */
    private void buildLevel(int zoom, double[] points) {
        ArrayList<TilePoint> used = new ArrayList<>();
        int index = zoom - minZoom;

        for (int i = 0; i < points.length; i += 2) {
            TilePoint tile = toTile(points[i + 1], points[i], zoom);

            if (!used.contains(tile)) {
                used.add(tile);
            }
        }

        int size = used.size();
        outlines[index] = new TilePoint[size];

        for (int i = 0; i < size; i++) {
            TilePoint tile = used.get(i);

            // Prepare data structure for faster point queries
            updateBox(tile, zoom);
            // Fills the slot only from zoom 12 up; lower levels end with null entries and are used
            // only through their box.
            storeTile(tile, i, zoom);
        }

        // Expand box to avoid edge effects
        expandBounds(zoom);
    }

    /**
     * Builds a level by scaling the base level's tiles by 2 to the power of the zoom difference,
     * instead of recomputing them from coordinates. From base 12 to zoom 15 the factor is 8, so
     * (100, 200) becomes (800, 1600). The base level's outline must already be stored.
     */
    private void deriveLevel(int zoom, int baseZoom) {
        int diff = zoom - baseZoom;
        if (diff == 0)
            return;

        boolean up = true;
        if (diff < 0) {
            up = false;
            diff *= -1;
        }

        TilePoint[] baseTilePoints = outlines[baseZoom - minZoom];
        int size = baseTilePoints.length;

        TilePoint[] derivedTilePoints = new TilePoint[size];
        int factor = (1 << diff);
        int index = zoom - minZoom;

        for (int i = 0; i < size; i++) {
            derivedTilePoints[i] = baseTilePoints[i].scale(factor, up, zoom);
        }

        outlines[index] = derivedTilePoints;
        // The box is built from the scaled tiles and is not carried over from the base level.
        for (int i = 0; i < size; i++) {
            updateBox(derivedTilePoints[i], zoom);
        }

        // Expand box to avoid edge effects
        expandBounds(zoom);
    }

    /**
     * Gives a tile an offset toward a neighbour outside the shape, testing neighbours with
     * containsPoint against its own level's outline. Each of the eight neighbours sets one bit in
     * every three-tile side it belongs to. Bits 1, 2 and 4 follow the pair order of the offset
     * tables below, with the middle tile of a row or column, or the corner tile of a corner side,
     * as bit 2.
     */
    private void setTraceDirection(TilePoint point) {
        int dx = 0;
        int dy = 0;

        // Bit masks of the neighbour tiles inside the outline, one per row, column and corner
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;
        int topLeft = 0;
        int topRight = 0;
        int bottomLeft = 0;
        int bottomRight = 0;

        boolean checkNW = containsPoint(point.x - 1, point.y - 1, point.zoom);
        if (checkNW) {
            top |= 1;
            topLeft |= 2;
            left |= 4;
        }

        boolean checkN = containsPoint(point.x, point.y - 1, point.zoom);
        if (checkN) {
            top |= 2;
            topLeft |= 4;
            topRight |= 1;
        }

        boolean checkNE = containsPoint(point.x + 1, point.y - 1, point.zoom);
        if (checkNE) {
            top |= 4;
            topRight |= 2;
            right |= 1;
        }

        boolean checkW = containsPoint(point.x - 1, point.y, point.zoom);
        if (checkW) {
            left |= 2;
            topLeft |= 1;
            bottomLeft |= 4;
        }

        boolean checkE = containsPoint(point.x + 1, point.y, point.zoom);
        if (checkE) {
            right |= 2;
            topRight |= 4;
            bottomRight |= 1;
        }

        boolean checkSW = containsPoint(point.x - 1, point.y + 1, point.zoom);
        if (checkSW) {
            left |= 1;
            bottomLeft |= 2;
            bottom |= 4;
        }

        boolean checkS = containsPoint(point.x, point.y + 1, point.zoom);
        if (checkS) {
            bottom |= 2;
            bottomRight |= 4;
            bottomLeft |= 1;
        }

        boolean checkSE = containsPoint(point.x + 1, point.y + 1, point.zoom);
        if (checkSE) {
            bottom |= 1;
            right |= 4;
            bottomRight |= 2;
        }

        /* Error value that is used to choose preferred tile flow.
         * Count neighbour tiles inside the outline in each row, column and corner.
         * We want to choose the side that seems likely to be at the edge of the shape.
         * So we choose the one with as many surrounding empty tiles as possible.
         */
        int error = 10;
        int move = 0;
        int mask = 0;

        // The test is strictly less, so a tie keeps the earlier side in the order top, bottom,
        // left, right, then the four corners. Every count is at most 3, so top always sets move
        // and move is never left at 0.
        int count = countSetBits(top);
        if (count < error) {
            move = 1;
            error = count;
            mask = top;
        }

        count = countSetBits(bottom);
        if (count < error) {
            move = 2;
            error = count;
            mask = bottom;
        }

        count = countSetBits(left);
        if (count < error) {
            move = 3;
            error = count;
            mask = left;
        }

        count = countSetBits(right);
        if (count < error) {
            move = 4;
            error = count;
            mask = right;
        }

        count = countSetBits(topLeft);
        if (count < error) {
            move = 5;
            error = count;
            mask = topLeft;
        }

        count = countSetBits(topRight);
        if (count < error) {
            move = 6;
            error = count;
            mask = topRight;
        }

        count = countSetBits(bottomLeft);
        if (count < error) {
            move = 7;
            error = count;
            mask = bottomLeft;
        }

        count = countSetBits(bottomRight);
        if (count < error) {
            move = 8;
            error = count;
            mask = bottomRight;
        }

        int[] cc = null;

        // Example: a tile whose only inside neighbour is S has a top mask of 0. So move is 1, the
        // middle bit is clear, and the offset becomes (0, -1), the tile above.
        switch (move) {
            case 1:
                cc = selectDirectionOffsets(mask, new int[]{-1, -1, 0, -1, 1, -1});
                break;
            case 2:
                cc = selectDirectionOffsets(mask, new int[]{1, 1, 0, 1, -1, 1});
                break;
            case 3:
                cc = selectDirectionOffsets(mask, new int[]{-1, 1, -1, 0, -1, -1});
                break;
            case 4:
                cc = selectDirectionOffsets(mask, new int[]{1, -1, 1, 0, 1, 1});
                break;
            case 5:
                cc = selectDirectionOffsets(mask, new int[]{-1, 0, -1, -1, 0, -1});
                break;
            case 6:
                cc = selectDirectionOffsets(mask, new int[]{0, -1, 1, -1, 1, 0});
                break;
            case 7:
                cc = selectDirectionOffsets(mask, new int[]{0, 1, -1, 1, -1, 0});
                break;
            case 8:
                cc = selectDirectionOffsets(mask, new int[]{1, 0, 1, 1, 0, 1});
                break;
        }

        // When all three tiles of the chosen side are inside, nothing is written and the tile
        // keeps its earlier offset, zero for a new tile.
        if (cc != null) {
            dx = cc[0];
            dy = cc[1];

            point.offsetX = dx;
            point.offsetY = dy;
        }
    }

    /**
     * values holds three offset pairs in bit order 1, 2, 4. The method returns the pair of the
     * first outside tile, trying bit 2 (the middle) first, then bit 1, then bit 4, and returns
     * null when all three bits are set.
     */
    private static int[] selectDirectionOffsets(int vy, int[] values) {
        if ((vy & 2) == 0)
            return new int[]{values[2], values[3]};

        if ((vy & 1) == 0)
            return new int[]{values[0], values[1]};

        if ((vy & 4) == 0)
            return new int[]{values[4], values[5]};

        return null;
    }

    /**
     * Counts only the low three bits, the only ones the side masks use.
     */
    private static int countSetBits(int value) {
        int count = 0;
        if ((value & 1) != 0) {
            count++;
        }
        if ((value & 2) != 0) {
            count++;
        }
        if ((value & 4) != 0) {
            count++;
        }

        return count;
    }

    /**
     * Zoom 12 is built and traced first because deriveLevel scales its stored outline, and the
     * loop skips 12 so that outline is not rebuilt. minZoom and maxZoom must enclose 12, or the
     * base index falls outside the arrays.
     */
    private void initLevels(double[] points, int minZoom, int maxZoom) {
        int baseZoom = 12;
        this.minZoom = minZoom;

        int size = points.length / 2;
        int zoomCount = maxZoom - minZoom + 1;
        outlines = new TilePoint[zoomCount][];
        bounds = new TilePoint[zoomCount][2];

        buildLevel(baseZoom, points);
        // Replaces the raw zoom-12 tiles with traced vertices and grows the already widened box to
        // cover them.
        storeOutline(baseZoom);

        for (int zoom = minZoom; zoom <= maxZoom; zoom++) {
            if (zoom < baseZoom) {
                buildLevel(zoom, points);
            } else if (zoom > baseZoom) {
                deriveLevel(zoom, baseZoom);
            }
        }
    }

    /**
     * Uses the Web Mercator tile formulas, rounds to the nearest integer (a fraction of exactly
     * 0.5 rounds down), then clamps to 0 through 2^zoom minus 1. At zoom 1, longitude 45 gives x =
     * 1.25 and tile 1; 90 gives 1.5 and still 1; 180 gives 2, clamped to 1.
     */
    private TilePoint toTile(double lon, double lat, int zoom) {
        int size = (1 << zoom);
        double x = size * ((lon + 180.0) / 360);
        double y = size * ((1 - Math.log(Math.tan(Math.toRadians(lat)) + 1 / Math.cos(Math.toRadians(lat))) / Math.PI) / 2);

        double tx = Math.floor(x);
        double ty = Math.floor(y);

        if (x - tx > 0.5) {
            tx = Math.ceil(x);
        }

        if (y - ty > 0.5) {
            ty = Math.ceil(y);
        }

        int xi = (int) tx;
        int yi = (int) ty;

        if (xi < 0) {
            xi = 0;
        }

        if (xi >= size) {
            xi = size - 1;
        }

        if (yi < 0) {
            yi = 0;
        }

        if (yi >= size) {
            yi = size - 1;
        }

        return new TilePoint(xi, yi, zoom);
    }

    /**
     * The first tile of a level creates two separate points, so later edits to min and max change
     * neither each other nor the tile. After that each axis only grows outward, which keeps min at
     * or below max.
     */
    private void updateBox(TilePoint tile, int zoom) {

        int index = zoom - minZoom;

        TilePoint min = bounds[index][0];
        TilePoint max = bounds[index][1];

        if (min == null) {
            bounds[index][0] = new TilePoint(tile.x, tile.y, zoom);
            bounds[index][1] = new TilePoint(tile.x, tile.y, zoom);
        } else {
            if (tile.x > max.x) {
                max.x = tile.x;
            } else if (tile.x < min.x) {
                min.x = tile.x;
            }

            if (tile.y > max.y) {
                max.y = tile.y;
            } else if (tile.y < min.y) {
                min.y = tile.y;
            }
        }
    }

    private void storeTile(TilePoint point, int offset, int zoom) {
        if (zoom >= 12) {
            outlines[zoom - minZoom][offset] = point;
        }
    }

    /**
     * Zoom 0 is left untouched. The level's current tiles are read, so buildLevel must have filled
     * them with non-null points, which happens only from zoom 12 up.
     */
    public void storeOutline(int zoom) {
        if (zoom == 0) {
            return;
        }

        ArrayList<TilePoint> list = extractOutline(zoom);
        outlines[zoom - minZoom] = list.toArray(new TilePoint[list.size()]);

        // Prepare data structure for faster tile queries
        for (TilePoint point : list) {
            updateBox(point, zoom);
        }
    }

    /**
     * Moves each tile to its outside neighbour, dropping tiles without an offset and duplicates.
     * Then, for each vertex, it finds the nearest other vertex still in the set. If that vertex is
     * not yet in the result, it is appended and the current vertex is removed, so later vertices
     * can no longer pick the current one.
     */
    private ArrayList<TilePoint> extractOutline(int zoom) {
        ArrayList<TilePoint> verticesSet = new ArrayList<>();
        ArrayList<TilePoint> verticesLoop = new ArrayList<>();

        int index = zoom - minZoom;

        // setTraceDirection ray-casts against this same array while it is walked, so it must still
        // hold the raw level tiles here.
        for (TilePoint point : outlines[index]) {
            setTraceDirection(point);

            if ((point.offsetX != 0) || (point.offsetY != 0)) {
                TilePoint shifted = new TilePoint(point.x + point.offsetX, point.y + point.offsetY, point.zoom);
                if (!verticesSet.contains(shifted)) {
                    verticesSet.add(shifted);
                }
            }
        }

        for (ListIterator<TilePoint> it = verticesSet.listIterator(); it.hasNext(); ) {
            TilePoint p = it.next();

            Long dMin = Long.MAX_VALUE;
            TilePoint min = null;

            for (TilePoint point : verticesSet) {
                Long distance = p.distanceSquared(point);

                // Skips only the same object; equal coordinates cannot occur because the set holds
                // no duplicates.
                if (p == point)
                    continue;

                if (distance < dMin) {
                    min = point;
                    dMin = distance;
                }
            }

            // min is null when no other vertex remains in the set.
            if (min != null) {
                if (!verticesLoop.contains(min)) {
                    it.remove();
                    verticesLoop.add(min);
                }
            }
        }

        return verticesLoop;
    }

    /**
     * lon and lat are compared directly with tile x and y, so they must be in tile units of the
     * given zoom. Below zoom 12, passing the widened box is enough; from 12 up, the outline test
     * decides. A zoom above the built levels fails inside containsBox2 and gives false.
     */
    public boolean contains(float lon, float lat, int zoom) {
        if (!containsBox2(lon, lat, zoom)) {
            return false;
        }

        if (zoom >= 12) {
            return containsPoint(lon, lat, zoom);
        } else {
            return true;
        }
    }

    /**
     * A zoom below minZoom always gives false. Any failure, such as a level without a box,
     * is logged and treated as outside.
     */
    private boolean containsBox2(float lon, float lat, int zoom) {
        int index = zoom - minZoom;

        if (index >= 0) {
            try {
                TilePoint min = bounds[index][0];
                TilePoint max = bounds[index][1];

                return max.x >= lon &&
                        min.x <= lon &&
                        max.y >= lat &&
                        min.y <= lat;
            } catch (Exception e) {
                AppLog.error("containsBox(" + lon + ", " + lat + ", " + index + ", " + minZoom + ",  failed " + e.getMessage(), e);

                return false;
            }
        }

        return false;
    }

    // Point-in-polygon test by ray casting over the outline tiles
    private boolean containsPoint(float longitude, float latitude, int zoom) {
        int index = zoom - minZoom;

        if (index < 0) {
            AppLog.warn("Oje!");
        }

        boolean oddNodes = false;
        // j starts at the last vertex, so the first edge closes the polygon from the last vertex
        // back to the first; an empty outline gives false.
        int j = outlines[index].length - 1;

        for (int i = 0; i < outlines[index].length; i++) {
            // A point whose truncated coordinates equal a vertex counts as inside before any
            // crossing test.
            if ((outlines[index][i].x == (int) longitude) && (outlines[index][i].y == (int) latitude)) {
                return true;
            }

            // An edge is used only when it straddles the point's y, which also keeps the divisor
            // below nonzero; a crossing to the right of the point toggles the result.
            if ((outlines[index][i].y) > latitude != (outlines[index][j].y > latitude)) {
                if (longitude < (outlines[index][j].x - outlines[index][i].x) * (latitude - outlines[index][i].y) / (outlines[index][j].y - outlines[index][i].y) + outlines[index][i].x) {
                    oddNodes = !oddNodes;
                }
            }

            j = i;
        }

        return oddNodes;
    }

    /**
     * Needs at least four comma-separated values, two pairs; a token that is not a number makes
     * Double.valueOf throw NumberFormatException. Levels are fixed to zooms 7 to 15.
     */
    public BoundaryTiles(String settings) {
        String[] tok = settings.split(",");
        if (tok.length < 4)
            throw new RuntimeException("BoundingBox: Invalid String \"" + settings + "\"!");

        double[] coords = new double[tok.length];

        for (int i = 0; i < tok.length; i++) {
            coords[i] = Double.valueOf(tok[i]);
        }

        initLevels(coords, 7, 15);
    }

    /**
     * Mutable tile coordinate. Equality and hash use only x and y, so tiles from different zooms
     * or with different offsets compare equal.
     */
    public static class TilePoint {
        public int x;
        public int y;
        public int zoom;

        /**
         * Offset toward an outside neighbour, set by setTraceDirection; zero until then.
         */
        public int offsetX;
        public int offsetY;

        /**
         * Example: from (3, 4) to (0, 0) the result is 9 + 16 = 25.
         */
        public long distanceSquared(TilePoint point) {
            int dy = y - point.y;
            int dx = x - point.x;

            return dx * dx + dy * dy;
        }

        public TilePoint(int x, int y, int zoom) {
            this.x = x;
            this.y = y;
            this.zoom = zoom;
        }

        /**
         * With in true it multiplies. Otherwise it divides and rounds up when the remainder
         * exceeds half the factor: with factor 4, x = 10 has remainder 2 and stays 2, while x = 11
         * has remainder 3 and becomes 3.
         */
        public TilePoint scale(int factor, boolean in, int zoom) {
            if (in) {
                return new TilePoint(x * factor, y * factor, zoom);
            } else {
                int dx = factor / 2;
                int ax = x % factor;
                int ay = y % factor;

                int bx = x / factor;
                int by = y / factor;

                if (ax > dx)
                    bx += 1;

                if (ay > dx)
                    by += 1;

                return new TilePoint(bx, by, zoom);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;

            if (o == null || TilePoint.class != o.getClass())
                return false;

            TilePoint point = (TilePoint) o;
            return x == point.x && y == point.y;
        }

        @Override
        public int hashCode() {
            return Objects.hash(x, y);
        }

        @Override
        public String toString() {
            return "x=" + x + " y=" + y + " z=" + zoom + " xw=" + offsetX + " yw=" + offsetY;
        }
    }
}
