/*
 * Keeps a bounded cache of tile bitmaps for a scrolling map view and loads missing tiles, either
 * in the caller's thread or in a background job. collectTiles walks the tile grid under the view
 * at a pixel offset and fills reusable MapTile slots with cached images. Tiles that are missing or
 * still placeholders are queued on a TileLoader, and the Scheduler runs that loader, which calls
 * loadTile for each queued coordinate. loadTile creates a TileFetch under the static loadLock,
 * evicts cached tiles far from the new one, and then stores the decoded bitmap, a missing-tile
 * image or a shared error tile. setMapSource must run before any loading: it reads the tile
 * geometry, clears state and calls setSize, which sizes the cache, the index arrays and the queue.
 */
package app.map2;

import platform.base.fileio.FileFlags;
import platform.base.fileio.FileLoadException;
import app.fileio.MapCacheManager;
import app.places.PlaceState;
import app.restaurant.core.AppLog;
import app.restaurant.core.ExecutionMode;
import app.restaurant.core.Scheduler;
import platform.base.core.TileFactory;
import app.ui.Bitmap2;
import app.ui3.Transition;
import shared.onyx.lang.StringTable;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.Application;
import fendelor.apps.common.ErrorInfo;
import fendelor.map.descriptor.MapDescriptor;
import fendelor.map.descriptor.MapDescriptor.MapInfo;
import modules.crypto.EncryptedTileProvider.KeyInfo;

public class TileMap
{   // Tile map
    // Only the map images that lie within the extended
    // region around the border of the viewport are preserved.
    //

    static Object loadLock = new Object();

    /**
     * Pixel size of one tile, taken from the descriptor in setMapSource; setSize throws unless
     * width and height are equal.
     */
    public int tileWidth;
    public int tileHeight;
    /**
     * The source map size padded by two tiles, or the view size when the map is smaller;
     * needsLoadAt reports nothing to load for offsets outside it.
     */
    public int mapWidth;
    public int mapHeight;
    /**
     * The last offset given to collectTiles or isAreaMissing; isMissingVisible rechecks this
     * offset.
     */
    public int viewX;
    public int viewY;

    /**
     * Set by setSize only when autoMargin is on.
     */
    private int preloadMargin;
    /**
     * The descriptor's tile counts plus two; loadTile uses them to decide whether a failed fetch
     * gets the error tile, and needsLoadAt uses them to bound its neighbour checks.
     */
    private int visibleCols;
    private int visibleRows;
    private String baseUrl;
    private MapDescriptor mapSource;
    /**
     * When true, getTile reads only the cache, needsLoadAt reports nothing to load, and the cache
     * keeps pending slots for later delivery.
     */
    protected boolean cacheOnly;
    /**
     * A single error bitmap that can sit in several cache slots, so put and evictOutOfRange drop
     * references to it without recycling it.
     */
    private Bitmap2 errorImage;

    public TileCache tileCache;
    private TileLoader loadQueue;

    /**
     * After setSize, the square of the tiles per side, which is the number of MapTile slots
     * collectTiles fills and the capacity of the load queue.
     */
    protected int tileCount;
    /**
     * Tile column and row numbers written by updateIndexes, with -1 marking unused entries;
     * isMissingVisible reads them.
     */
    public int[] colIndexes;
    public int[] rowIndexes;

    /**
     * Raised when the source changes or the map is released while a load runs; the loader loops
     * stop at the next tile and lower the flag again.
     */
    private boolean cancelLoads;
    /**
     * Created once from the first descriptor; loadCallback serves direct and queued loads,
     * fallbackCallback serves the loader's second pass.
     */
    private KeyInfo loadCallback = null;
    private KeyInfo fallbackCallback = null;
    /**
     * Pixel size of the area to cover, meaning the view plus its margins.
     */
    public int extraWidth;
    public int extraHeight;
    private boolean autoMargin;

    /**
     * An unordered, fixed-capacity store keyed by tile column and row. Every lookup is a linear
     * scan, and a slot whose keys are -1 is free.
     */
    public class TileCache
    {   // where downloaded tiles go before they are rendered
        private final Bitmap2[] tiles; // master list of tiles
        private final int[][] keys; // col, row, seq #
        /**
         * Eviction distance in tiles; setSize passes the number of tiles per side.
         */
        private final int rangeX;
        private final int rangeY;
        private int nextSeq;
        /**
         * A ring of slots waiting for their bitmap. It is non-null only after enableSlots(true),
         * which setSize and toggleCacheOnly call in cache-only mode.
         */
        private MapTile[] pendingSlots;
        private int slotIndex;
        public TileListener listener;
        /**
         * Limits listener calls to one per put; flushLoads raises it so that a put during its wait
         * skips the call.
         */
        boolean notified;

        /**
         * All keys start at -1, so every slot reads as empty.
         */
        public TileCache(int size, int xdim, int ydim)
        {   keys = new int[size][3]; // col, row, seq #
            tiles = new Bitmap2[size];
            rangeX = xdim;
            rangeY = ydim;
            for (int ii = 0; ii < keys.length; ii++) keys[ii][0] = -1;
            for (int ii = 0; ii < keys.length; ii++) keys[ii][1] = -1;
            for (int ii = 0; ii < keys.length; ii++) keys[ii][2] = -1;
        }

        /**
         * A tile already present is ignored. The scan remembers the last free slot; if there is
         * none, the whole cache is emptied and the call repeats. Example: with 16 full slots, a
         * 17th tile drops all 16 and lands in slot 15. The bitmap may be null, and its key is
         * still recorded.
         */
        public synchronized void put(int tileCol, int tileRow, Bitmap2 bitmap)
        {   // add an individual tile
            int goodslot = -1;
            for (int ii = 0; ii < keys.length; ii++)
            {
                if (keys[ii][0] == tileCol && keys[ii][1] == tileRow) return;
                if (keys[ii][0] == -1) goodslot = ii;
            }

            if (goodslot == -1)
            {   // no more room, so destroy all existing tiles
                for (int ii = 0; ii < keys.length; ii++)
                {   keys[ii][0] = -1;
                    keys[ii][1] = -1;
                    keys[ii][2] = -1;
                    if (tiles[ii] != null && tiles[ii] != errorImage) tiles[ii].recycle();
                    tiles[ii] = null;
                }
                put(tileCol, tileRow, bitmap);
                return;
            }

            keys[goodslot][0] = tileCol;
            keys[goodslot][1] = tileRow;
            keys[goodslot][2] = nextSeq++; // increment regardless of evictions
            tiles[goodslot] = bitmap;

            // Each pending slot waiting for this column and row receives the bitmap and is
            // released. notified is then lowered so that the next put can call the listener again.
            if (pendingSlots != null)
            {
                for (int ii = 0; ii < pendingSlots.length; ii++)
                {
                    if (pendingSlots[ii] != null
                            && pendingSlots[ii].col == tileCol
                            && pendingSlots[ii].row == tileRow)
                    {   // hook pending slots to associated bitmap
                        pendingSlots[ii].image = bitmap;
                        pendingSlots[ii] = null;
                        if (!notified)
                        {   if (listener != null) listener.onTileReady();
                            notified = true;
                        }
                    }
                }
                notified = false;
            }
        }

        /**
         * Writes round-robin into the ring and overwrites the oldest entry once the ring is full;
         * it does nothing while slots are disabled.
         */
        public synchronized void addPending(MapTile slot)
        {   if (pendingSlots != null)
                pendingSlots[slotIndex++ % pendingSlots.length] = slot;
        }

        /**
         * Frees every slot, recycles each stored bitmap, and also recycles and drops the shared
         * error tile.
         */
        public synchronized void clear()
        {
            notified = false;
            for (int ii = 0; ii < keys.length; ii++)
            {   keys[ii][0] = -1;
                keys[ii][1] = -1;
                keys[ii][2] = -1;
                if (tiles[ii] != null) tiles[ii].recycle();
                if (errorImage != null) errorImage.recycle();
                errorImage = null;
                tiles[ii] = null;
            }
        }

        public synchronized boolean contains(int col, int row)
        {   for (int ii = 0; ii < keys.length; ii++)
                if (keys[ii][0] == col && keys[ii][1] == row) return true;
            return false;
        }

        public synchronized Bitmap2 get(int col, int row)
        {   for (int ii = 0; ii < keys.length; ii++)
                if (keys[ii][0] == col && keys[ii][1] == row) return tiles[ii];
            return null;
        }

        /**
         * Frees every tile whose column or row is rangeX or rangeY or more away from the given
         * tile. Example: with rangeX 4 and col 10, columns 7 to 13 stay and columns 6 and 14 go.
         * The error tile's slot is freed without recycling the bitmap.
         */
        public synchronized boolean evictOutOfRange(int col, int row)
        {
            boolean evicted = false;

            for (int ii = 0; ii < keys.length; ii++)
            {   if (keys[ii][0] == -1) continue;

                if (keys[ii][0] >= col + rangeX
                        || keys[ii][0] <= col - rangeX
                        || keys[ii][1] >= row + rangeY
                        || keys[ii][1] <= row - rangeY)
                {   keys[ii][0] = -1;
                    keys[ii][1] = -1;
                    if (tiles[ii] != null  && tiles[ii] != errorImage) tiles[ii].recycle();
                    tiles[ii] = null;
                    evicted = true;
                }
            }
            return evicted;
        }

        /**
         * Allocating a fresh array drops any slots that were pending before.
         */
        public synchronized void enableSlots(boolean enable)
        {   pendingSlots = enable?new MapTile[tiles.length]:null;
        }
    }

    private TileMap()
    {
    }

    /**
     * In cache-only mode it returns the cached bitmap or null without fetching. Otherwise, if the
     * tile is queued while a background load runs, it waits for up to ten seconds, checks the
     * cache again, and finally loads synchronously with loadCallback.
     */
    private Bitmap2 getTile(int col, int row) throws InterruptedException
    {   // wait for existing tile load if necessary
        if (cacheOnly)
        {   if (tileCache.contains(col, row))
                return tileCache.get(col, row);
            return null;
        }

        if (!loadQueue.isIdle() && loadQueue.contains(col, row))
        {   loadQueue.waitIfBusy();
        }

        if (tileCache.contains(col, row)) return tileCache.get(col, row);
        return loadTile(col, row, false, loadCallback);
    }

    /**
     * Runs as a Scheduler job. collectTiles fills pendingTiles through queueTile and then calls
     * start. run copies the entries into requestTiles and loads each one with checkload set. When
     * notifyOnLoad is set, the entries that were not ready are retried with fallbackCallback.
     * pending and busyCount coordinate with waiting threads through this object's monitor.
     */
    public class TileLoader implements Runnable
    {
        /**
         * True from start until markDone runs with no waiters, or until a waiter's timeout ends.
         */
        private boolean pending;
        /**
         * Number of threads blocked in waitIfBusy or pauseBriefly; markDone wakes them and clears
         * pending only when the count is zero.
         */
        private int busyCount;
        private int retryCount;
        private boolean notifyOnLoad;
        private int reqX;
        private int reqY;
        public boolean isRunning;
        /**
         * Counts retries in queueTile while the queue is full; once it passes 60, queueTile
         * throws.
         */
        private int timeoutCount;

        private final int pendingTiles[][]; // coords of tiles: 0=col, 1=row
        private final int requestTiles[][]; // coords of tiles with callbacks
        private final int loadedTiles[][]; // coords of tiles loaded with callbacks
        private Runnable idleTask;

        /**
         * size equals tileCount, which gives one queue entry per view slot; reset marks every
         * entry free.
         */
        TileLoader(int size)
        {   pendingTiles = new int[size][2];
            requestTiles = new int[pendingTiles.length][2];
            loadedTiles = new int[pendingTiles.length][2];
            cancelLoads = false;
            reset();
        }

        /**
         * Returns 0 when the tile is already queued and 1 otherwise, so collectTiles knows whether
         * to start the loader. When no entry is free, it waits up to a second on the monitor and
         * tries again while retryCount is below 10. Each retry bumps timeoutCount, and past 60 the
         * call throws IllegalArgumentException.
         */
        private synchronized int queueTile(int col, int row)
        {   int goodslot = -1;
            if (timeoutCount > 60) throw new IllegalArgumentException("load timeout");

            for (int ii = 0; ii < pendingTiles.length; ii++)
            {   if (pendingTiles[ii][0] == col && pendingTiles[ii][1] == row)
                {   timeoutCount = 0;
                    return 0;
                }
                if (pendingTiles[ii][0] == -1) goodslot = ii;
            }

            if (goodslot != -1)
            {   pendingTiles[goodslot][0] = col;
                pendingTiles[goodslot][1] = row;
            }
            else
            {   try { wait(1000); } catch (Exception ee) {}
                if (retryCount < 10) { timeoutCount++; queueTile(col, row); }
                else retryCount++;
            }

            timeoutCount = 0;
            return 1;
        }

        /**
         * Returns at once when nothing is pending. Otherwise it blocks for up to ten seconds or
         * until markDone's notifyAll, then treats the load as finished. An interrupt is swallowed.
         */
        private synchronized void waitIfBusy()
        {   if (!pending) return;
            long now = System.currentTimeMillis();

            try
            {   // wait up to ten seconds for the running load
                busyCount++;
                wait(10000);
                pending = false; // assume
            }
            catch (InterruptedException ee) {}
            finally { busyCount--; }
        }

        public synchronized void reset()
        {   for (int ii = 0; ii < pendingTiles.length; ii++)
            {   pendingTiles[ii][0] = -1;
                pendingTiles[ii][1] = -1;
            }
            retryCount = 0;
            timeoutCount = 0;
        }

        /**
         * Unlike most members it does not take the monitor; it only scans the pending coordinates.
         */
        public boolean contains(int col, int row)
        {   for (int ii = 0, size = pendingTiles.length; ii < size; ii++)
            {   if (pendingTiles[ii][0] == col && pendingTiles[ii][1] == row) return true;
            }
            return false;
        }

        public synchronized boolean isIdle()
        {   return !pending;
        }

        /**
         * Wakes all waiters when there are any. pending is cleared here only when nobody waits;
         * otherwise the woken waiter clears it.
         */
        public void markDone()
        {   synchronized(this)
            {   if (busyCount > 0) this.notifyAll();

                if (busyCount == 0)
                {   pending = false;
                }
            }
        }

        public void setNotifyOnLoad(boolean tf)
        {   notifyOnLoad = tf;
        }

        public int getSize()
        {   return pendingTiles.length;
        }

        /**
         * The copy is made under the lock so that queueTile can keep adding entries while loads
         * proceed outside it. Each successful load clears its request entry, so the entries left
         * set are those whose fetch was not ready or that threw. Errors are logged and the loop
         * moves on.
         */
        @Override
        public void run()
        {   int ii;
            isRunning = true;

            synchronized (this)
            {   // copy pending queue to requests
                for (ii = 0; ii < requestTiles.length; ii++)
                {   System.arraycopy(pendingTiles[ii], 0, requestTiles[ii], 0, requestTiles[ii].length);
                }
            }

            for (ii = 0; ii < requestTiles.length; ii++)
            {   try
                {   if (requestTiles[ii][0] == -1) continue;
                    reqX = requestTiles[ii][0];
                    reqY = requestTiles[ii][1];

                    if (cancelLoads) break;
                    // With checkload set, loadTile returns null when the fetch is not ready, which
                    // leaves the entry for the fallback pass.
                    if (loadTile(reqX, reqY, true, loadCallback) != null)
                    {   requestTiles[ii][0] = -1;
                        reqX = -1;
                    }
                }
                catch (Exception e)
                {   AppLog.log(StringTable.loadImageError, e);
                }
            }

            // The fallback task is built once and reused. It retries the remaining entries without
            // checkload, then lowers isRunning and cancelLoads and calls markDone.
            if (this.notifyOnLoad)
            {
                if (idleTask == null)
                {   idleTask = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            synchronized (TileLoader.this)
                            {   // copy requests to the fallback list
                                // The remaining requests are copied under the lock because the
                                // next run may overwrite requestTiles.
                                for (int ii = 0; ii < requestTiles.length; ii++)
                                {   System.arraycopy(requestTiles[ii], 0, loadedTiles[ii], 0, loadedTiles[ii].length);
                                }
                            }

                            for (int ii = 0; ii < requestTiles.length; ii++)
                            {
                                try
                                {   if (loadedTiles[ii][0] == -1) continue;
                                    reqX = loadedTiles[ii][0];
                                    reqY = loadedTiles[ii][1];

                                    if (cancelLoads) break;
                                    loadTile(reqX, reqY, false, fallbackCallback);
                                }
                                catch (InterruptedException e) { break; }
                                catch (Exception e) { AppLog.log(StringTable.loadImageError, e); }
                            }

                            cancelLoads = false;
                            isRunning = false;
                            markDone();
                        }
                    };
                }

                Scheduler.schedule(idleTask, ExecutionMode.DEFAULT);
            }
            else
            {   cancelLoads = false;
                isRunning = false;
            }

            // This runs even when the fallback task was scheduled, and that task calls markDone
            // again when it finishes.
            markDone();
        }

        /**
         * The loading flag is raised unless the coordinates last handled by run are still queued.
         * The counters are then reset before the job is scheduled.
         */
        public synchronized void start()
        {   Transition.begin();

            if (!contains(reqX, reqY)) setLoading(true);

            pending = true;
            retryCount = 0;
            timeoutCount = 0;
            Scheduler.schedule(this, ExecutionMode.DEFAULT);
        }

        /**
         * Blocks for up to two seconds or until markDone, whether or not a load is pending, then
         * treats the load as finished.
         */
        public synchronized void pauseBriefly()
        {
            try
            {   busyCount++;
                wait(2000);
                pending = false; // assume
            }
            catch (InterruptedException ee) {}
            finally { busyCount--; }
        }
    }

    /**
     * Records the offset as the view, then checks every tile from the first whole tile after
     * offset plus one tile across the extra area. Example: with tileWidth 256, viewX 100 and
     * extraWidth 600, colStart is 356/256*256 = 256 and colEnd is 956, so tiles 1, 2 and 3 are
     * checked.
     */
    private boolean isAreaMissing(int tileOffsetX, int tileOffsetY)
    {   viewX = tileOffsetX;
        viewY = tileOffsetY;
        int colStart = viewX + tileWidth;
        int rowStart = viewY + tileHeight;
        colStart = colStart / tileWidth;
        rowStart = rowStart / tileHeight;
        colStart *= tileWidth;
        rowStart *= tileHeight;

        int colEnd = viewX + tileWidth + extraWidth ;
        int rowEnd = viewY + tileHeight + extraHeight;

        for (int col = colStart; col < colEnd; col += tileWidth)
        {   int tcol = col / tileWidth;

            for (int row = rowStart; row < rowEnd; row += tileHeight)
            {   int trow = row / tileHeight;
                if (!tileCache.contains(tcol, trow)) return true;
            }
        }

        return false;
    }

    /**
     * A fetch is created only for an uncached tile whose column and row are both above zero;
     * otherwise the cached entry, possibly null, is returned. Loading happens outside the locks,
     * and the cache is checked again under this object's monitor because another thread may have
     * stored the tile in the meantime.
     */
    private Bitmap2 loadTile(int col, int row, boolean checkload, KeyInfo callback) throws InterruptedException
    {   Bitmap2 result = null;
        TileFetch loader = null;

        synchronized(loadLock)
        {
            if (!tileCache.contains(col, row) && col > 0 && row > 0)
                loader = createLoader(mapSource, col, row);
        }

        if (loader != null)
        {   try
            {   loader.load(callback, checkload);

                // An unready queued load returns without caching anything, so the tile can be
                // retried.
                if (checkload && !loader.isReady()) return null;

                // Outcomes: the decoded bitmap; the shared error tile if decoding throws; a
                // missing-tile image on status 404; the error tile for other failures on maps
                // wider and taller than two tiles; otherwise null.
                synchronized (this)
                {
                    if (!tileCache.contains(col, row))
                    {   tileCache.evictOutOfRange(col, row);

                        if (loader.isReady())
                        {
                            try
                            {   result = loader.result();
                            }
                            catch (Exception e)
                            {
                                // error decoding
                                if (this.errorImage == null)
                                    errorImage = createErrorTile(tileWidth, tileHeight);
                                result = errorImage;
                            }
                        }
                        else if (loader.statusCode() == 404)
                        {   result = TileFactory.missingTile(tileWidth, tileHeight);
                        }
                        else if (visibleCols > 2 && visibleRows > 2)
                        {   // error image only for maps with more than two tiles each way
                            if (errorImage == null)
                                errorImage = createErrorTile(tileWidth, tileHeight);
                            result = errorImage;
                        }

                        tileCache.put(col, row, result);
                    }
                    else
                    {
                        result = tileCache.get(col, row);
                    }
                }
            }
            catch (FileLoadException e)
            {   Application app = AppContext.current();
                ErrorInfo info = new ErrorInfo();
                info.setFatal(true);
                app.showError(info);
            }
            catch (InterruptedException e)
            {   throw e;
            }
            catch (Exception e)
            {   AppLog.log("load Image Err", e);
                throw e;
            }
            finally
            {   // release the loader
                // The loader is released on every path, including thrown exceptions.
                if (loader != null) loader.release();
            }
        }
        else
        {   result = tileCache.get(col, row);
        }

        return result;
    }

    /**
     * Empties the cache, including the error tile, and the pending queue, but does not cancel a
     * load that is already running.
     */
    public void clear()
    {   if (tileCache != null)
            tileCache.clear();
        if (loadQueue != null)
            loadQueue.reset();
    }

    protected Bitmap2 createErrorTile(int tileWidth, int tileHeight)
    {   return TileFactory.errorTile(tileWidth, tileHeight);
    }

    /**
     * An overridable hook that loadTile calls while holding loadLock.
     */
    protected TileFetch createLoader(MapDescriptor mapDesc, int col, int row)
    {   return TileFetch.create(mapDesc, col, row);
    }

    /**
     * Besides emptying the cache and queue, it raises cancelLoads so that a running loader stops
     * at its next tile.
     */
    public void release()
    {   if (tileCache != null) tileCache.clear();

        if (loadQueue != null)
        {   loadQueue.reset();
            cancelLoads = true;
            setLoading(true);
        }
    }

    /**
     * The flag is only raised for a map whose atlas is unlocked. Lowering it is never blocked.
     */
    private void setLoading(boolean tf)
    {   if (tf && (mapSource == null || mapSource.getOwner() == null || !mapSource.getOwner().isUnlocked()))
            return;
        // FileFlags.flag is global; a raise request for a map whose owner is absent or locked
        // returns before this point.
        FileFlags.flag = tf;
    }

    /**
     * Fills colIndexes and rowIndexes with the distinct tile numbers covering offset minus
     * hpreload to offset plus extra plus hpreload. It steps a quarter tile at a time so that no
     * tile is skipped. Example: with tileWidth 256, start 0, end 600 and hpreload 0, the steps 0
     * to 576 give tiles 0, 1 and 2.
     */
    private void updateIndexes(int tileOffsetX, int tileOffsetY, int hpreload)
    {
        int colEnd = tileOffsetX + this.extraWidth;
        int rowEnd = tileOffsetY + this.extraHeight;
        int xstep = tileWidth / 4;
        int ystep = tileHeight / 4;
        int x, preloadx;
        int count;

        // For square areas the margin is trimmed on one axis only: horizontally when a portrait
        // view meets orientation 0 or 3, or a landscape view meets any other orientation, and
        // vertically otherwise.
        if (this.extraWidth == this.extraHeight)
        {   int mode = PlaceState.getOrientation();
            boolean sideMode = mode == 0 || mode == 3;
            boolean perp = MapView2.width < MapView2.height;

            // skip the margin on the side picked by mode and orientation
            if ((perp && sideMode) || (!perp && !sideMode))
            {   tileOffsetX += MapView2.margin;
                colEnd -= MapView2.margin;
            }
            else
            {   tileOffsetY += MapView2.margin;
                rowEnd -= MapView2.margin;
            }
        }

        int colStart = tileOffsetX - hpreload;
        colEnd += hpreload;
        int rowStart = tileOffsetY - hpreload;
        rowEnd += hpreload;

        for (int ii = 0; ii < colIndexes.length; ii++)
        {   colIndexes[ii] = -1;
            rowIndexes[ii] = -1;
        }

        preloadx = -1;
        count = 0;
        for (int col = colStart; col < colEnd; col += xstep)
        {   x = col / tileWidth;

            if (x != preloadx)
                colIndexes[count++] = x;

            preloadx = x;
        }

        // need to check for rounding error at the far side
        x = colEnd / tileWidth;
        if (x != preloadx)
            colIndexes[count] = x;

        // now rows
        preloadx = -1;
        count = 0;
        for (int row = rowStart; row < rowEnd; row += ystep)
        {   x = row / tileHeight;

            if (x != preloadx)
                rowIndexes[count++] = x;

            preloadx = x;
        }

        x = rowEnd / tileHeight;
        if (x != preloadx)
            rowIndexes[count] = x;
    }

    /**
     * Releases cache bitmaps and stops loading when the object is collected.
     */
    @Override
    public void finalize() throws Throwable
    {   super.finalize();
        release();
    }

    /**
     * Lays tiles out column by column, using the same one-tile shift as isAreaMissing. Example:
     * with tileWidth 256 and tileOffsetX 100, left is 356 and colStart is 256, so xpos starts at
     * -100 and the tiles sit at -100, 156 and 412, before the margin shift. Slots beyond the
     * filled count are nulled, and the loader is started only when something was queued.
     */
    public MapTile[] collectTiles(
            int tileOffsetX,
            int tileOffsetY,
            MapTile[] tileRefs,
            boolean hPreLoad) throws InterruptedException
    {
        // get array of tiles covering the view at the given offset
        int offsetx, offsety;

        this.viewX = tileOffsetX;
        this.viewY = tileOffsetY;
        boolean perp = (MapView2.width < MapView2.height);

        // The view margin is taken off x in portrait views and off y in landscape views.
        if (perp)
        {   offsetx = MapView2.margin;
            offsety = 0;
        }
        else
        {   offsety = MapView2.margin;
            offsetx = 0;
        }

        int left = tileOffsetX + tileWidth;
        int top = tileOffsetY + tileHeight;

        int colStart = left / tileWidth * tileWidth;
        int rowStart = top / tileHeight * tileHeight;

        int colEnd = extraWidth + left;
        int rowEnd = extraHeight + top;

        int xpos = colStart - left;
        int firstYpos = rowStart - top;

        // The array is reused when its length matches, so existing MapTile objects are recycled in
        // place.
        if (tileRefs == null || tileRefs.length != tileCount)
        {   tileRefs = new MapTile[tileCount];
        }

        // Earlier requests are dropped so that the queue holds only tiles for this view.
        loadQueue.reset();

        int count = 0;
        int loadct = 0;

        for (int hpos = colStart; hpos < colEnd; hpos += tileWidth)
        {   int tcol = hpos / tileWidth;
            int ypos = firstYpos;

            for (int vpos = rowStart; vpos < rowEnd && count < tileCount; vpos += tileHeight)
            {   int trow = vpos / tileHeight;

                MapTile slot = tileRefs[count];
                if (slot == null) tileRefs[count] = slot = new MapTile();

                slot.col = tcol;
                slot.row = trow;
                slot.x = xpos - offsetx;
                slot.y = ypos - offsety;
                slot.width = tileWidth;
                slot.height = tileHeight;

                // This may block on a running load or fetch synchronously.
                Bitmap2 image = getTile(tcol, trow);
                slot.image = image;
                // Placeholder images count as missing; the slot is also registered so that a later
                // put can attach the real bitmap when slots are enabled.
                if (image == null || image.isPlaceholder())
                {   // not loaded yet, so queue it for loading
                    tileCache.addPending(slot);
                    loadct += loadQueue.queueTile(slot.col, slot.row);
                }

                count++;
                ypos += tileHeight;
            }

            xpos += tileWidth;
        }

        for (int ii = 0; ii < tileCount; ii++)
        {   if (ii >= count) tileRefs[ii] = null;
        }

        // markDone lets any waiter proceed when nothing new was queued.
        if (loadct != 0)
            loadQueue.start();
        else
            loadQueue.markDone();

        return tileRefs;
    }

    /**
     * With a tile grid (tileCount non-zero) it rechecks the last view. Otherwise it uses the index
     * arrays from updateIndexes and skips entries of -1.
     */
    public boolean isMissingVisible()
    {   if (tileCount != 0)
            return isAreaMissing(viewX, viewY);

        for (int ii = 0; ii < colIndexes.length; ii++)
        {   int col = colIndexes[ii];
            if (col == -1) continue;

            for (int jj = 0; jj < rowIndexes.length; jj++)
            {   int row = rowIndexes[jj];

                if (row != -1 && !tileCache.contains(col, row))
                    return true;
            }
        }

        return false;
    }

    /**
     * With a non-zero tileCount, it equals isAreaMissing, which also moves the view. Otherwise it
     * checks the tile at offset plus one tile, and its right, lower and diagonal neighbours when
     * the area spills past it. Example: with tileWidth 256, ofx 300 and extraWidth 300, col is 1
     * and xrem is 44; 344 exceeds 256, so column 2 is also checked.
     */
    public boolean needsLoadAt(int offsetX, int offsetY, boolean flush)
    {   // tells whether a tile around the given offset still has to be loaded
        boolean hoverflow, voverflow;

        if (cacheOnly) return false;
        if (tileCount != 0) return isAreaMissing(offsetX, offsetY);

        int ofx = offsetX + tileWidth;
        int ofy = offsetY + tileHeight;

        if (flush)
        {   updateIndexes(ofx, ofy, 0);
            return isMissingVisible();
        }

        int col = ofx / tileWidth;
        int row = ofy / tileHeight;

        if (ofx < 0 || ofy < 0 || ofx >= mapWidth || ofy >= mapHeight)
            return false;

        int xrem = ofx % tileWidth;
        int xoff = xrem + extraWidth;
        hoverflow = xoff > tileWidth && col < visibleCols;
        xrem = ofy % tileHeight;
        xoff = xrem + extraHeight;
        voverflow = xoff > tileHeight && row < visibleRows;

        if (!tileCache.contains(col, row)) return true;
        if (hoverflow && !tileCache.contains(col + 1, row)) return true;
        if (voverflow && !tileCache.contains(col, row + 1)) return true;

        if (hoverflow && voverflow && !tileCache.contains(col + 1, row + 1))
            return true;

        return false;
    }

    /**
     * This must run before loading. It reads the tile geometry, clears the cache, picks the base
     * path, applies the size, and creates the callbacks once. It locks on the queue when one
     * exists so that it cannot interleave with the queue's synchronized methods.
     */
    void setMapSource(boolean ad, boolean cacheOnly, MapDescriptor source)
    {   String location;

        if (cacheOnly) errorImage = null;

        this.cacheOnly = cacheOnly;

        this.autoMargin = ad;
        MapInfo info = source.getMapData();
        String mapPrefix = info.mapPrefix;
        String relativePath = source.getCachedPath(true);
        int tileNamePattern = info.tiledDelimiter;
        int tileWidth = info.tiledWidth;
        int tileHeight = info.tiledHeight;
        int visibleCols = info.tiledColumns + 2; // margins around
        int visibleRows = info.tiledRows + 2;
        // A change of tile size makes setSize rebuild the cache even if it is large enough.
        boolean recalc = this.tileHeight != tileHeight || this.tileWidth != tileWidth;

        this.tileHeight = tileHeight;
        this.tileWidth = tileWidth;

        // On the first call there is no queue yet, so a fresh object serves as the lock.
        Object lock = loadQueue != null ? loadQueue : new Object();

        synchronized(lock)
        {
            clear();

            location = MapCacheManager.lookup(relativePath);
            if (location != null)
            {   // cached location not null if available
                this.baseUrl = location;
            }
            else
            {   int qidx = relativePath.indexOf(".bk");
                if (qidx != -1)
                {   location = relativePath.substring(0, qidx);
                }
                else
                {   qidx = relativePath.indexOf(".pk");
                    if (qidx != -1) { location = relativePath; }
                    else
                    {   location = relativePath;
                    }
                }

                baseUrl = location;
            }

            baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";

            if (!relativePath.endsWith("_"))
            {   mapPrefix += "_";
            }

            mapPrefix = info.mapPrefix;
            int version = source.getMapData().version;

            this.errorImage = null;
            AppContext.prepare();

            this.visibleCols = visibleCols;
            this.visibleRows = visibleRows;

            // A running loader is told to stop; otherwise the loading flag is lowered.
            if (loadQueue != null && loadQueue.isRunning)
            {
                cancelLoads = true;
                setLoading(true);
            }
            else
            {   cancelLoads = false;
                setLoading(false);
            }

            this.mapSource = source;
            setSize(extraWidth, extraHeight, recalc);

            // Later source changes keep the callbacks created from the first descriptor.
            if (loadCallback == null)
                loadCallback = mapSource.createKeyInfo();
            if (fallbackCallback == null)
                fallbackCallback = mapSource.createKeyInfo();
        }
    }

    /**
     * Tiles per side equals ceil(max(width, height) / tileHeight) + 1. Example: with width 600 and
     * tile size 256, 600 % 256 is non-zero, giving 1 + 2 + 1 = 4 per side. The cache then gets 25
     * slots and an eviction range of 4, and tileCount and the loader get 16.
     */
    public void setSize(int width, int height, boolean updateTileCache)
    {   this.extraWidth = width; // desired size + margins
        this.extraHeight = height;

        TileCache cache = tileCache;
        TileListener l = cache != null ? cache.listener : null;

        if (tileHeight != tileWidth)
        {   throw new IllegalArgumentException(StringTable.mapDimsUnsupported);
        }

        if (height > width) width = height;
        // approx number of tiles needed for desired size + margins
        int share = width % tileHeight == 0 ? 0 : 1;
        share += width / tileHeight;
        share++;

        int wrem = MapView2.width % tileWidth;
        int ww = MapView2.width / tileWidth;

        int hrem = MapView2.height % tileHeight;
        int hh = MapView2.height / tileHeight;

        // The arrays are reallocated when the grid grows or the tile size changed; the listener is
        // carried over to the new cache.
        if (tileCount < share * share || updateTileCache)
        {   // reallocate when the cache is too small or the tile size changed
            tileCount = share;
            colIndexes = new int[share + 1];
            rowIndexes = new int[share + 1];
            tileCache = new TileCache(((tileCount + 1) * (tileCount + 1)), tileCount, tileCount);
            tileCache.listener = l;
            tileCount = tileCount * tileCount;

            // A new loader is made only when the queue size no longer matches tileCount.
            if (loadQueue == null || loadQueue.getSize()!= tileCount)
            {   this.loadQueue = new TileLoader(tileCount);
            }
        }

        // An accessible source enables the loader's fallback pass.
        if (loadQueue != null)
            loadQueue.setNotifyOnLoad(mapSource.isAccessible());

        // Each axis margin is half the gap between the area and one tile, or two tiles when the
        // area is at least one tile. preloadMargin is a third of their sum, capped at each margin.
        // Example: with tile 256 and extra 200, both margins are 28 and preloadMargin is 56/3 =
        // 18.
        if (this.autoMargin)
        {   int tmarginh = ((tileHeight <= extraHeight ? tileHeight * 2 : tileHeight) - extraHeight) / 2;
            int tmarginw = ((tileWidth <= extraWidth ? tileWidth * 2 : tileWidth) - extraWidth) / 2;
            preloadMargin = ((tmarginh + tmarginw) / 3);

            if (preloadMargin > tmarginh) preloadMargin = tmarginh;
            if (preloadMargin > tmarginw) preloadMargin = tmarginw;
        }

        // Example: a map 1000 wide with extraWidth 600 and tile 256 gives mapWidth 1000 + 512 =
        // 1512.
        this.mapWidth = mapSource.width;
        this.mapWidth = mapWidth >= extraWidth ? mapWidth + (tileWidth * 2) : extraWidth;
        this.mapHeight = mapSource.height;
        this.mapHeight = mapHeight >= extraHeight ? mapHeight + (tileHeight * 2) : extraHeight;
        // Pending slots are enabled exactly in cache-only mode.
        this.tileCache.enableSlots(this.cacheOnly);
    }

    /**
     * setMapSource sets both counts to the descriptor counts plus two.
     */
    public boolean isEmpty()
    {   return visibleCols == 0 && visibleRows == 0;
    }

    /**
     * Sets cacheOnly to the opposite of ok and returns the previous cacheOnly value. Example: if
     * it was false and ok is false, cacheOnly becomes true and the call returns false.
     */
    public boolean toggleCacheOnly(boolean ok)
    {   boolean flag = !cacheOnly;
        cacheOnly = !ok;
        tileCache.enableSlots(cacheOnly);

        return !flag;
    }

    /**
     * The listener goes on the current cache; setSize copies it onto any replacement cache.
     */
    public void setListener(TileListener listener)
    {   this.tileCache.listener = listener;
    }

    /**
     * The listener is muted for up to two seconds while the loader is given time to finish.
     */
    public void flushLoads()
    {   tileCache.notified = true;
        loadQueue.pauseBriefly();
        tileCache.notified = false;
    }

    public TileMap(int width, int height, boolean autoMargin, boolean cacheOnly, MapDescriptor source)
    {   this();
        // The area size must be set first because setMapSource calls setSize, which reads these
        // fields.
        this.extraWidth = width;
        this.extraHeight = height;
        this.autoMargin = autoMargin;
        setMapSource(autoMargin, cacheOnly, source);
    }
}
