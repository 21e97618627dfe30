/*
 * Decides whether a tile request falls inside the coverage of the map's DEM file, whose path is
 * resolved under the map folder. checkCoverage opens a DemReader lazily on first use. While the
 * file is absent it queues a background download and answers true, so missing data never blocks
 * tiles. Only URLs marked existChecker=DEM are tested.
 */
package app.webserver;

import app.fileio.CacheRequest;
import app.fileio.FileTask;
import app.fileio.MapCacheManager;
import app.boundary.DemReader;

import java.io.File;
import java.io.IOException;

public class DemCoverageChecker
{
    private final MapFolder mapFolder;
    private final String mapName;
    private final String demPath;
    private DemReader demReader;

    public DemCoverageChecker(MapFolder mapFolder, String demDir, String mapName)
    {
        this.mapFolder = mapFolder;
        this.mapName = mapName;
        demPath = mapFolder.resolvePath(demDir + "/" + mapName);
    }

    public boolean fileExists(String rurl)
    {
        rurl = mapFolder.resolvePath(rurl);
        return FileTask.existsNonNull(rurl);
    }

    public boolean checkCoverage(String rurl, String referrer) throws IOException
    {
        if (rurl.contains("existChecker=DEM"))
        {
            if (demReader == null)
            {
                File f = new File("/" + FileTask.stripFilePrefix(demPath));
                if (f.exists())
                {
                    demReader = new DemReader(f);
                }
                else
                {
                    int idx = referrer.indexOf('?');
                    if (idx != -1)
                    {
                        referrer = referrer.substring(0, idx);
                    }
                    idx = referrer.lastIndexOf('/');
                    if (idx != -1)
                    {
                        referrer = referrer.substring(0, idx);
                    }
                    idx = referrer.lastIndexOf('/');
                    if (idx != -1)
                    {
                        referrer = referrer.substring(0, idx);
                    }
                    idx = referrer.lastIndexOf('/');
                    if (idx != -1)
                    {
                        referrer = referrer.substring(0, idx);
                    }

                    referrer = referrer.replace("oms/", "");
                    referrer += "/" + mapName;

                    MapCacheManager cacheManager = MapCacheManager.getInstance();
                    CacheRequest cacheRequest = new CacheRequest(demPath, referrer);
                    // The request runs in the background and does not overwrite existing files.
                    // demReader stays null until a later call finds the file on disk.
                    cacheRequest.setOverwrite(false);
                    cacheRequest.setBackground(true);
                    cacheManager.add(cacheRequest);
                }
            }
            if (demReader != null)
            {
                TileCoord coord = TileCoord.parse(rurl);
                if (coord != null)
                {
                    // DemReader takes the zoom first, then the column and the row.
                    return demReader.covers(coord.getZ(), coord.getX(), coord.getY());
                }
            }
        }
        return true;
    }
}
