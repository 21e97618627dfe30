/*
 * Routes tile and resource requests to one of several map atlases, each a map directory whose
 * atlas.mf declares a bounding polygon. The constructor collects the atlases, and load rewrites
 * the request URL with UrlRewriter. Requests carrying z/x/y coordinates go through loadForCoord,
 * which prefers the atlas that served the last hit and otherwise scans the atlases whose polygon
 * contains the tile. currentAtlas is the shared sticky choice: a successful scan sets it and a
 * miss clears it.
 */
package app.webserver;

import app.fileio.ArchiveFile;
import app.fileio.FileTask;
import app.core.fileio.archive.ArchiveOpener;
import app.restaurant.fileio.archive.FileSource;
import app.boundary.BoundaryTiles;
import app.core.util.AttributeChunk;
import app.restaurant.core.ItemList;

public class AtlasSet
{
    private final ItemList<Atlas> atlases = new ItemList<Atlas>();
    private Atlas currentAtlas;

    public AtlasSet(String[] maps)
    {
        for (int i = 0; i < maps.length; i++)
        {
            String name = maps[i];
            // Names that don't exist are skipped, and so are maps whose manifest is missing or has
            // no BoundingPolygon attribute, so atlases can end up empty.
            if (FileTask.existsNonNull(name))
            {
                FileSource mapFile = new FileSource(name + "/atlas.mf");
                ArchiveFile mf = ArchiveOpener.open(mapFile, false, null);
                if (!mf.isMissing())
                {
                    AttributeChunk mapAttChunk = new AttributeChunk();
                    mapAttChunk.read(mf);
                    String rawpolygon = (String) mapAttChunk.get("BoundingPolygon");
                    if (rawpolygon != null)
                    {
                        Atlas atlas = new Atlas(mapFile, new BoundaryTiles(rawpolygon));
                        atlases.add(atlas);
                    }
                }
                // The manifest is closed whether or not an atlas was built, because the Atlas
                // keeps only the FileSource.
                mf.close();
            }
        }
    }

    private ArchiveFile loadFromAtlas(String rurl, Atlas atlas)
    {
        if (null == atlas)
        {
            return null;
        }
        FileSource fileSource = new FileSource(FileTask.joinPath(atlas.mapFile.getPath(), rurl));
        ArchiveFile gse = ArchiveOpener.open(fileSource, false, null);
        if (gse.isMissing())
        {
            gse.close();
            return null;
        }
        return gse;
    }

    private ArchiveFile loadForCoord(String rurl, TileCoord tile)
    {
        Atlas atlas;
        // The loop runs at most once. It tries the sticky atlas and, on a miss, forgets it before
        // falling back to the polygon scan.
        while (null != (atlas = currentAtlas))
        {
            ArchiveFile ret = loadFromAtlas(rurl, atlas);
            if (ret != null)
            {
                return ret;
            }
            currentAtlas = null;
            break;
        }
        for (Atlas loop : atlases)
        {
            if (loop.polygon.contains(tile.getX(), tile.getY(), tile.getZ()))
            {
                ArchiveFile ret = loadFromAtlas(rurl, loop);
                if (ret != null)
                {
                    currentAtlas = loop;
                    return ret;
                }
            }
        }
        return null;
    }

    public ArchiveFile load(String original)
    {
        String rurl = UrlRewriter.instance.rewrite(original);
        TileCoord tile = TileCoord.parse(rurl);
        if (tile == null)
        {
            // no tile coordinates in the URL
            return loadFromAtlas(rurl, currentAtlas == null ? atlases.first() : currentAtlas);
        }
        return loadForCoord(rurl, tile);
    }

    private static class Atlas
    {
        public FileSource mapFile;
        public BoundaryTiles polygon;

        public Atlas(FileSource mapFile, BoundaryTiles polygon)
        {
            this.mapFile = mapFile;
            this.polygon = polygon;
        }
    }
}
