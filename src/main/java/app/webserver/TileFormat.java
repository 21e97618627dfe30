/*
 * Sorts a requested file name by extension into shared format constants that carry a level and a
 * compressed flag.
 */
package app.webserver;

import app.restaurant.core.StringUtils;

public class TileFormat
{
    public static final TileFormat PLAIN = new TileFormat(0, false);
    public static final TileFormat PBF = new TileFormat(0, true);
    /**
     * JSON is the only constant that calls setCompressed, and it uses level 5.
     */
    public static final TileFormat JSON = new TileFormat(5, false).setCompressed(true);

    private int level;
    private boolean compressed;

    private TileFormat(int level, boolean compressed)
    {
        this.level = level;
    }

    public static TileFormat forFileName(String filename)
    {
        filename = StringUtils.stripQuery(filename);
        // The query is stripped and the name lowercased, so 'Style.JSON?x=1' maps to JSON. Unknown
        // extensions give PLAIN.
        filename = filename.toLowerCase();
        if (filename.endsWith(".json"))
        {
            return JSON;
        }
        if (filename.endsWith(".pbf"))
        {
            return PBF;
        }
        return PLAIN;
    }

    public int getLevel()
    {
        return level;
    }

    public boolean isCompressed()
    {
        return compressed;
    }

    public TileFormat setCompressed(boolean compressed)
    {
        this.compressed = compressed;
        return this;
    }
}
