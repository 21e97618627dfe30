/*
 * Holds a tile's column, row and zoom, parsed from the last three path segments of a request URL.
 */
package app.webserver;

import app.fileio.FileTask;
import app.restaurant.core.StringUtils;

public class TileCoord
{
    private int x;
    private int y;
    private int z;

    public TileCoord(int x, int y, int z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static TileCoord parse(String rurl)
    {
        rurl = StringUtils.stripQuery(rurl);
        String[] parts = StringUtils.splitWithLimit(rurl, '/', 999);
        int lastElement = parts.length - 1;
        // Segments are read as zoom/column/row, so '/v/5/10/12.pbf?k=1' gives z=5, x=10, y=12. The
        // last segment loses its extension, and any segment that is not all digits makes parse
        // return null.
        String zoom = parts[lastElement - 2];
        String column = parts[lastElement - 1];
        String row = parts[lastElement];
        row = FileTask.stripExtension(row);

        if (!StringUtils.isDigits(column))
            return null;
        if (!StringUtils.isDigits(row))
            return null;
        if (!StringUtils.isDigits(zoom))
            return null;
        return new TileCoord(Integer.parseInt(column), Integer.parseInt(row), Integer.parseInt(zoom));
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public int getZ()
    {
        return z;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || TileCoord.class != o.getClass()) return false;

        TileCoord tileCoord = (TileCoord) o;

        if (x != tileCoord.x) return false;
        if (y != tileCoord.y) return false;
        if (z != tileCoord.z) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // XOR of all three fields, consistent with equals; for example, (1,2,3) hashes to 0.
        int result = x ^ y;
        result ^= z;
        return result;
    }

    @Override
    public String toString()
    {
        return "x=" + x + ", y=" + y + ", z=" + z;
    }
}
