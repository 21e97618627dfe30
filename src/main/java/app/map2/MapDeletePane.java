/*
 * Deletes, or downloads for offline use, the map tiles inside the rectangle between two locations.
 * It does this for each map in a group from firstIndex on, then for the active tile source. The
 * constructor computes a tile estimate and size text for the dialog. processAllTiles then walks
 * tile coordinates through processTiles, advancing one shared progress gauge and the inherited
 * counters and stopping early on cancel.
 */
package app.map2;

import app.boundary.Location2;
import app.fileio.FileTask;
import app.fileio.MapCacheManager;
import lib.base.tiles.TileSource;
import lib.base.tiles.TileSources;
import app.restaurant.core.AppLog;
import app.restaurant.core.MathUtils;
import app.restaurant.core.StringUtils;
import fendelor.map.descriptor.DescriptorHolder;
import fendelor.map.descriptor.MapDescriptor;
import fendelor.map.descriptor.MapGroup;

import shared.onyx.lang.StringTable;

public class MapDeletePane extends TileJobPane {
  /**
   * Two corners of the area; only indices 0 and 1 are read.
   */
  private final Location2[] locations;
  private final DescriptorHolder[] tiles;

  public MapDeletePane(Location2[] locations, MapGroup group, boolean saveMap)
  {
    super(saveMap ? StringTable.saveMapArea : StringTable.deleteMapArea, saveMap);
    this.locations = locations;
    this.tiles = group.getDescriptorArray();
    if ((group.flags & 4) != 0)
    {
       int count = tiles.length;
    }
    initInfo(group.mapName);
  }

  /**
   * refreshStats must run first, because it sets the sizeText and tileCount that setInfo shows.
   */
  private void initInfo(String desc)
  {
     refreshStats();
     setInfo(desc, StringTable.sizeLabel + ": " + sizeText, tileCount, null, null, this.tiles);
  }

  /**
   * Sums, per map, the pixel rectangle's area divided by one tile's area, rounded up; e.g. 1000 by
   * 600 pixels with 256-pixel tiles gives 600000 / 65536 = 9.2, so 10 tiles.
   */
  private void computeTileCount()
  {
     double count = 0.0;
     for (int i = firstIndex; i < tiles.length; i++)
     {
        MapDescriptor td = tiles[i].getDescriptor();
        int[] pos1 = td.toPixel(locations[0]);
        int[] pos2 = td.toPixel(locations[1]);
        float w = MathUtils.abs(pos1[0] - pos2[0]);
        float h = MathUtils.abs(pos1[1] - pos2[1]);
        int tileSize = td.getMapData().tiledWidth;
        count += Math.ceil((w * h) / (tileSize * tileSize));
     }
     tileCount = (int)count;
  }

  /**
   * Estimates the size as half a tile's pixel count in bytes, using the first map's tile size, so
   * tiles must not be empty. E.g. 10 tiles of 256 give 10 * 32768 / 1000000 = 0.33, shown as below
   * one MB.
   */
  private void updateSizeText() {
    final int MB = 1*1000*1000;
     int tileSize = tiles[0].getDescriptor().getMapData().tiledWidth;
     int aveSize = tileSize * tileSize / 2;
     // Recomputes only while the count is still zero.
     if (tileCount == 0)
        computeTileCount();
     double size = tileCount;
     size = size / MB * aveSize;
     if (size < 1.0)
       sizeText = "< 1.0MB";
     else
       sizeText = "ca." + StringUtils.formatDouble(size, 1) + " MB";
  }

  public interface TileNameSource {
    String getName(int x, int y);
    String getAltName(int x, int y);
  }

  /**
   * Orders the corners, visits every tile in the inclusive range and returns the updated progress,
   * also when cancelled partway.
   */
  private int processTiles(int minx, int miny, int maxx, int maxy, TileNameSource ns, int progress) {
    if (minx > maxx) { int t = maxx; maxx = minx; minx = t; }
    if (miny > maxy) { int t = maxy; maxy = miny; miny = t; }
    int failures = 0;
    for (int X = minx; X <= maxx; X++) {
      for (int Y = miny; Y <= maxy; Y++) {
        if (isCancelled()) {
           return progress;
        }
        progressGauge.setValue(++progress);
        String n1 = ns.getName(X,Y);
        String n2 = ns.getAltName(X,Y);

        // Names containing pk are skipped without being counted.
        if (n1.contains("pk")) continue;
        // Existing tiles are counted in both modes and deleted only in delete mode; a failed
        // delete is logged and still counted.
        if (FileTask.existsNonNull(n1)) {
          if (deleteMode) {
             try {
               FileTask.delete(n1);
             }
             catch (Exception e)
             {
                AppLog.warn("MAP DELETE ERROR!!!");
             }
          }
          ++existingCount;
        }
        else
        if (!deleteMode) {
          // failures counts consecutive downloads that returned null or threw, and a success
          // resets it; an exception that takes the count above ten is rethrown and ends the run.
          ++requestedCount;
          try {
            if (MapCacheManager.getInstance().download(n1, n2, -1, null) == null) failures++;
            else { ++loadedCount; failures = 0; }
          }
          catch (Exception ex) {
            ex.printStackTrace();
            if (++failures > 10) throw ex;
          }
        }
      }
    }
    return progress;
  }

  @Override
  public void processAllTiles() {
    int progress = 0;
    for (int i = firstIndex; i < tiles.length; i++)
    {
       final MapDescriptor desc = tiles[i].getDescriptor();
       // Local tile names are built under the map file's directory; the alternative name comes
       // from the map's tile info.
       final String dir = StringUtils.ensureTrailingSlash(FileTask.getParent(desc.getMapFile()));
       int[] min = desc.toPixel(locations[0]);
       int[] max = desc.toPixel(locations[1]);
       int tileSize = desc.getMapData().tiledWidth;
       // Pixel corners divided by the tile size give tile indices, e.g. pixel 1000 with 256-pixel
       // tiles is tile 3.
       progress = processTiles(min[0] / tileSize,
                               min[1] / tileSize, max[0] / tileSize, max[1] / tileSize,
          new TileNameSource()
          {
            @Override
            public String getName(int x, int y) { return desc.getMapData().getTileUrl(dir + desc.getMapData().mapPath, x, y); }

            @Override
            public String getAltName(int x, int y) { return desc.getMapData().tileInfo.tileUrl(x, y); }

          }, progress);
    }
    // When a tile source is active it gets its own pass in its own tile coordinates, without
    // alternative names, and progress continues from the map passes.
    final TileSource src = TileSources.getActive();
    if (src != null) {
      int[] min = src.toTile(locations[0]);
      int[] max = src.toTile(locations[1]);
      progress = processTiles(min[0], min[1], max[0], max[1],
        new TileNameSource() {
          @Override
          public String getName(int x, int y) { return src.getTileName(x, y); }
          @Override
          public String getAltName(int x, int y) { return null; }
        },
        progress);
    }
  }

  @Override
  public void refreshStats()
  {
    computeTileCount();
    updateSizeText();
  }

  /**
   * Does nothing on state change.
   */
  @Override
  public void onStateChanged(boolean active) {
  }
}
