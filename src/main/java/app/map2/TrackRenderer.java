/*
 * Draws a track on the map as cached path buffers: an outline pass and a casing pass for special
 * segments. It also draws endpoint icons, edit dots, a next-node marker, a progress prefix of the
 * route, and either a cursor or a heading arrow. paintTrack reloads its node list from the track
 * whenever the track revision changes. It rebuilds the buffers when the track, the zoom, the node
 * count, the editing state or the first point's transform changes; otherwise it redraws them at an
 * offset. Selection, marker, next-node and progress indexes are set from outside and checked
 * against the node array on each paint. Most entry points are synchronized on the renderer.
 */
package app.map2;

import client.cache.PathCache;
import onyx.util.IconRepository;
import app.core.Settings;
import app.ui3.AppMain;
import app.places.PlaceState;
import core.common.geom.ScreenPoint;
import core.common.path.PathBuffer;
import app.restaurant.tracklog.TrackPoint;
import app.restaurant.tracklog.Track;
import core.common.track.tiles.TileLoader;
import app.restaurant.core.AppLog;
import core.common.util.GeoUtil;
import app.restaurant.core.ItemList;
import app.account.DeviceInfo;
import gfx.draw.GraphicsUtil;
import app.restaurant.core.IconKind;
import app.ui.Bitmap2;
import app.ui.CanvasGraphics;
import shared.onyx.microedition.lcdui.NativeGraphics;
import fendelor.map.descriptor.MapDescriptor;

public class TrackRenderer
        extends MapView2 {

    public Track track;
    protected MapView view;

    /**
     * A snapshot of the track's node list. It is refreshed only by resetAnchor, so it can lag
     * behind the track until the next revision check.
     */
    protected ItemList<TrackPoint> nodes;
    protected int selectedIndex;

    public boolean highlighted;
    protected boolean sticky;

    /**
     * markerIndex, selectedIndex and nextIndex use -1 for none, and each is bounds-checked before
     * use in paintTrack.
     */
    protected int markerIndex;
    protected int pathIndex;
    /**
     * progress and pathEnd are fractional node positions. Their integer part is a node index, and
     * drawPreTrackPath interpolates between nodes.
     */
    protected double progress;
    protected double pathEnd;
    protected boolean drawRed;
    private int lastSize;               // last node count
    protected boolean needsRedraw;
    protected boolean showMarker;

    protected PathBuffer pathOutline;
    protected PathBuffer pathCasing;
    protected int[] tmpPoint = new int[2];
    /**
     * Holds the last seen track revision. -1 makes the first paint with a nonzero revision reload
     * the nodes.
     */
    private int lastTrackType = -1;

    protected int nextIndex = -1;
    protected boolean hasPath;

    protected int[] scratchPoint = new int[2];
    /**
     * Holds x, y and a third value that is passed to the arrow painter. An x of -1 means there is
     * no cursor.
     */
    protected int[] cursorPos = {-1, -1, -1};
    /**
     * Remembers the selected node last appended to the outline, which lets isLastNodeChanged force
     * a rebuild when the selection moves.
     */
    private TrackPoint lastNode = null;
    public boolean navigationDisabled;
    protected boolean showPrepath;

    protected int[] colorSet = null;
    protected PathCache pathCache = new PathCache();

    public TrackRenderer(MapFrame map, MapView view, int[] colors) {
        super(map);
        this.view = view;
        this.nodes = new ItemList<>();
        colorSet = colors;
        // Any settings failure leaves both flags false. Navigation is disabled only when the
        // stored integer equals 0.
        try {
            navigationDisabled = 0 == Settings.getInstance().getInt("trk.navigation");
            showPrepath = Settings.getInstance().getBoolean("trk.prepath", false);
        } catch (Exception e) {
        }

    }

    /**
     * True when the track's selected node differs from the one last appended to the path.
     */
    private boolean isLastNodeChanged() {
        TrackPoint selected = track.getSelected();
        return selected != null && lastNode != selected;
    }

    private void drawPath(CanvasGraphics gr) {
        drawPathAt(gr, 0, 0, false);
    }

    /**
     * Draws the cached outline in the first colour of the set. Then it draws the casing 2 pixels
     * narrower in the opaque route colour, and resets each buffer's pass to 0 and restores the
     * stroke width. With scaled set, both buffers are drawn shifted by ox and oy.
     */
    private void drawPathAt(CanvasGraphics gr, int ox, int oy, boolean scaled) {
        gr.setColor(colorSet[0]);
        int sw = MapStyle.lineWidth;
        // A missing buffer, or one that is not ready yet, skips the whole draw; the casing pass is
        // only reached after the outline has drawn.
        if (pathOutline == null || !pathOutline.isReady()) {
            return;
        }
        pathOutline.setPass(1, gr);
        if (scaled) {
            pathOutline.drawWithOffset(gr, ox, oy);
        } else {
            pathOutline.draw(gr);
        }
        pathOutline.setPass(0, gr);
        if (pathCasing != null && !pathCasing.isReady()) {
            return;
        }
        // The narrower casing stroke leaves a rim of the outline colour visible on each side.
        GraphicsUtil.setStrokeWidth(gr, sw - 2);
        gr.setColor(0xff000000 | MapStyle.routeColors[0]);
        pathCasing.setPass(3, gr);
        if (scaled) {
            pathCasing.drawWithOffset(gr, ox, oy);
        } else {
            pathCasing.draw(gr);
        }
        pathCasing.setPass(0, gr);
        GraphicsUtil.setStrokeWidth(gr, sw);
    }

    /**
     * Track edit route part
     **/
    private void drawPreTrackPath(CanvasGraphics gr, double line, double endLine, ItemList<TrackPoint> nodes,
                                  int ox, int oy) {
        try {
            int size = nodes.size();
            int index = (int) line;
            if (index >= size || line > endLine
                    || line < 0) {
                return;
            }

            TrackPoint n = nodes.elementAt(index);
            // A waypoint, special or hidden start node draws nothing. Later nodes stop the path at
            // a waypoint or special node, but are not checked for being hidden.
            if (n == null || n.waypointInfo != null || n.isSpecial() || n.isHidden()) {
                return;
            }
            ScreenPoint s = TileLoader.findPoint(line, nodes, null);
            if (s == null) {
                return;
            }
            // A fresh buffer is built on every call, so this part is never cached.
            PathBuffer path = new PathBuffer(width, height, false);
            path.moveTo(scaleX((int) s.screenX - ox), scaleY((int) s.screenY - oy));
            for (; ++index <= endLine && index < size;) {
                TrackPoint n2 = nodes.elementAt(index);
                if (n2 == null || n2.waypointInfo != null || n2.isSpecial()) {
                    break;
                }
                path.lineTo(scaleX(n2.pixelX - ox), scaleY(n2.pixelY - oy));
            }
            s = TileLoader.findPoint(endLine, nodes, null);
            if (s != null) {
                path.lineTo(scaleX((int) s.screenX - ox), scaleY((int) s.screenY - oy));
            }
            path.setPass(2, gr);
            path.draw(gr);
            path.setPass(0, gr);
        } catch (Exception e) {
            // Any failure while building is logged and only skips this overlay.
            AppLog.error("drawPreTrackPath '" + e.getMessage() + "'", e);
        }
    }


    @Override
    public synchronized void resetAnchor() {
        if (track == null) {
            return;
        }
        // The list is taken from the track as it is, so later changes to the track show through
        // until the next call.
        nodes = track.getNodes();
    }

    public synchronized boolean setTrack(Track track) {
        // Changing the track clears every index. A null track also disables the renderer.
        selectedIndex = -1;
        markerIndex = -1;
        nextIndex = -1;
        if (track != null) {
            this.track = track;
        } else {
            super.setEnabled(false);
            this.track = null;
        }

        pathCache.clear();
        // Both buffers are created together in paintTrack, so checking the outline covers the
        // casing too. The buffers are emptied so the next paint rebuilds them.
        if (pathOutline != null){
            pathOutline.reset();
            pathCasing.reset();
        }
        view.invalidate();
        // This method always returns false.
        return false;
    }

    /**
     * @param mapDescriptor descriptor applied to the current track
     */
    public synchronized void applyTrackEdit(MapDescriptor mapDescriptor) {
        // The map is applied first, then setTrack clears the cached paths, and resetAnchor reloads
        // the nodes, which are now positioned for the new map.
        if (mapDescriptor != null && track != null) {
            track.setMap(mapDescriptor);
            setTrack(track);
            resetAnchor();
        }
    }

    /** The track is drawn anew: its cached path is built again. */
    @Override
    public void invalidate() {
        needsRedraw = true;
        super.invalidate();
    }

    @Override
    public void setZoomLevel(int level) {
        super.setZoomLevel(level);
        // The buffers hold screen coordinates for the old zoom, so they are emptied and rebuilt on
        // the next paint.
        if (pathOutline != null){
            pathOutline.reset();
            pathCasing.reset();
        }
    }


    @Override
    public boolean paint(CanvasGraphics gr) {
        return paintTrack(gr, false, -1, -1);
    }

    protected boolean isVisibleNode(TrackPoint node) {
        return isNodeInView(node, getX(), getY());
    }
    /**
     * With orientation 0 or 3 the test uses the exact view rectangle. Otherwise it widens the
     * range by the margin horizontally and narrows it vertically. For example, width 240, margin
     * 10 and ox 0 accept x from -10 to 250.
     */
    protected boolean isNodeInView(TrackPoint node, int ox, int oy) {
        int mode = PlaceState.getOrientation();
        if (mode == 0 || mode == 3) {
            return (node != null && node.pixelX >= ox && node.pixelX <= ox + width && node.pixelY >= oy && node.pixelY <= oy + height);
        }
        return (node != null && node.pixelX >= ox - margin && node.pixelX <= ox + width + margin && node.pixelY >= oy + margin && node.pixelY <= oy + height - margin);
    }

    /**
     * Returns true only on the early exit that leaves the cursor to the arrow painter; every other
     * path returns false. sxIn and syIn of -1 mean the view's own origin is used.
     */
    public synchronized boolean paintTrack(CanvasGraphics gr, boolean flush, int sxIn, int syIn) {
        if (!enabled) {
            return false;
        }
        gr = applyTransform(gr);
        if (track == null) {
            return false;
        }
        // Revision 0 means the track has nothing to draw yet. A new revision, or flush, reloads
        // the node snapshot.
        int revision = track.getRevision();
        if (revision == 0) {
            return false;
        }
        if (view != null && (flush || lastTrackType != revision)) {
            resetAnchor();
            lastTrackType = revision;
        }

        ItemList<TrackPoint> li;
        int size;
        Object[] nodes;
        // The list is copied to an array once, so the loop works on a fixed set even if the list
        // changes meanwhile.
        li = this.nodes;
        size = li.size();
        nodes = li.toArray();
        if (size == 0) {
            return false;
        }
        int length = nodes.length;
        TrackPoint selected;
        selected = (selectedIndex >= 0 && length > selectedIndex)
                ? (TrackPoint) nodes[selectedIndex]
                : null;

        TrackPoint nextNode = nextIndex >= 0 && length > nextIndex ? (TrackPoint) nodes[nextIndex] : null;
        TrackPoint markerNode = markerIndex >= 0 && length > markerIndex ? (TrackPoint) nodes[markerIndex] : null;
        final int hiconwidth = MapStyle.iconSize() / 2;
        final int lineWidth = MapStyle.lineWidth;
        final int hsw = (MapStyle.lineWidth / 2);
        int color = colorSet[0];
        int sw = GraphicsUtil.setStrokeWidth(gr, MapStyle.lineWidth);
        GraphicsUtil.setAntiAliasing(gr, true);
        int ox = sxIn == -1 ? getX() : sxIn;
        int oy = syIn == -1 ? getY() : syIn;

        int fg = gr.getColor();
        gr.setColor(color);
        final boolean hwAccelerated = gr instanceof NativeGraphics;
        TrackPoint n = (TrackPoint) nodes[0];
        scratchPoint[0] = n.pixelX - ox;
        scratchPoint[1] = n.pixelY - oy;
        // The first node's transformed position is also the offset used to redraw cached buffers
        // when no rebuild happens.
        boolean pointChange = transformPoint(scratchPoint);
        // Any of these conditions drops the cached paths. In simplified mode needsRedraw stays
        // true, so every paint rebuilds.
        if ((AppMain.simplified || needsRedraw) || pointChange || track.editing || lastSize != size || isLastNodeChanged()) {
            if (pathOutline != null) {
                pathOutline.reset();
                pathCasing.reset();
            }
            needsRedraw = AppMain.simplified;
        }
        lastSize = size;
        int p1x = scratchPoint[0];
        int p1y = scratchPoint[1];

        boolean selectedFound = false;
        // Paths are rebuilt when no buffers exist yet or the outline reports loaded; otherwise the
        // cached buffers are just drawn shifted.
        if (pathOutline == null || pathOutline.isLoaded()) {
            boolean first = true;
            TrackPoint previousNode = null;
            int px = 0;
            int py = 0;

            for (int i = 0; i < size; i++) {
                n = (TrackPoint) nodes[i];
                if (n != null) {
                    // skip points too close to the previous one
                    if (previousNode != null
                            && n.distanceTo(previousNode) < 16) {
                        // Nodes closer than 16 by distanceTo to the last drawn node are skipped,
                        // which thins dense tracks.
                        continue;
                    }
                    boolean waypoint = n.waypointInfo != null;
                    if (waypoint && n.isLabeled()) {
                        // A labelled waypoint at x 0 or less breaks the line: the next node starts
                        // a new subpath with moveTo.
                        if (n.pixelX <= 0) {   // empty node
                            previousNode = null;
                            continue;
                        }
                        scratchPoint[0] = n.pixelX - ox;
                        scratchPoint[1] = n.pixelY - oy;
                        transformPoint(scratchPoint);
                        px = scratchPoint[0];
                        py = scratchPoint[1];
                        if (!first) {
                            ScreenPoint s = pathOutline.getLast();
                            pathOutline.moveTo(px, py);
                            // A special waypoint gets a casing segment from the current end of the
                            // outline to itself.
                            if (n.isSpecial()) {
                                pathCasing.moveTo(s.screenX, s.screenY);
                                pathCasing.lineTo(px, py);
                            }
                        }
                    }
                    scratchPoint[0] = n.pixelX - ox;
                    scratchPoint[1] = n.pixelY - oy;
                    transformPoint(scratchPoint);
                    int x = scratchPoint[0];
                    int y = scratchPoint[1];
                    if (first) {
                        // The buffers are sized to the display and created on the first drawn
                        // node. Later rebuilds reuse them after a reset.
                        if (pathOutline == null) {
                            pathOutline = new PathBuffer(AppMain.getDisplay().getDisplayWidth(0), AppMain.getDisplay().getDisplayHeight(0), true);
                            pathCasing = new PathBuffer(AppMain.getDisplay().getDisplayWidth(0), AppMain.getDisplay().getDisplayHeight(0), false);
                        } else{
                            pathOutline.reset();
                            pathCasing.reset();
                        }
                        pathOutline.begin(x, y);
                        pathCasing.begin(x, y);
                        first = false;
                    }
                    if (previousNode == null) {
                        pathOutline.moveTo(x, y);
                        py = y;
                        px = x;
                    }

                    // draw outline
                    if (previousNode != null) {
                        // In simplified mode a segment is only added when one of its ends is in
                        // view. When only the new end is visible, the line restarts at the
                        // previous point.
                        if (!AppMain.simplified) {
                            pathOutline.lineTo(x, y);
                        } else {
                            if (isNodeInView(previousNode, ox , oy )) {
                                pathOutline.lineTo(x, y);
                            } else if (isNodeInView(n, ox, oy)) {
                                pathOutline.moveTo(px, py);
                                pathOutline.lineTo(x, y);
                            }
                        }
                    }

                    // A non-sticky selection also counts when the marker node or the previous node
                    // is reached; a sticky one needs the selected node itself.
                    if (!selectedFound && selected != null) {
                        if (!sticky && (selected == n || markerNode == n || previousNode == n)
                                || (sticky && selected == n)
                                ) {
                            selectedFound = true;
                        }
                    }

                    if (!AppMain.simplified) {
                        // Endpoint icons are drawn only for waypoints at the first or last array
                        // position, and only outside simplified mode.
                        if (waypoint && (i == 0 || i == size - 1)) {
                            gr.drawBitmapAligned(MapStyle.endpointIcon, x - hiconwidth, y - hiconwidth, 20);
                        } else if (track.editing) {
                            // mark each point while editing
                            gr.setColor(0xff);
                            GraphicsUtil.pushOffset(gr, x - 2 + 3, y - 2 + 3);
                            gr.fillCircle(0, 0, hsw); // at the offset pushed above (it was added twice)
                            GraphicsUtil.popOffset(gr);
                            gr.setColor(color);
                        }
                    }
                    py = y;
                    previousNode = n;
                    px = x;
                }
            }

            // The selected node is appended to the outline if it is in view, and recorded so the
            // next paint can tell whether the selection moved.
            n = track.getSelected();
            if (n != null && pathOutline != null
                    && isNodeInView(n, ox, oy)
            ) {
                scratchPoint[0] = n.pixelX - ox;
                scratchPoint[1] = n.pixelY - oy;
                transformPoint(scratchPoint);
                pathOutline.lineTo(scratchPoint[0], scratchPoint[1]);
                lastNode = n;
            }

            // A single node gives no line, so nothing is stroked.
            if (size > 1) {
                drawPath(gr);
            }

        } else {
            // The cached buffers were built relative to the first node, so they are shifted by its
            // current transformed position.
            drawPathAt(gr, p1x, p1y, true);
            selectedFound = selected != null;
        }

        GraphicsUtil.setStrokeWidth(gr, sw);
        if (nextNode != null && isNodeInView(nextNode, ox, oy)) {
            scratchPoint[0] = nextNode.pixelX - ox;
            scratchPoint[1] = nextNode.pixelY - oy;
            transformPoint(scratchPoint);
            gr.drawBitmapAligned(MapStyle.markerIcon, scratchPoint[0] - hiconwidth,
                    scratchPoint[1] - hiconwidth,
                    20);
        }
        // The highlight is cleared on every paint and set again only when the progress branch
        // below runs.
        track.setHighlight(null);

        if (selectedFound) {
            // Progress drawing needs a path and a cursor. It is skipped while editing or when the
            // end lies before the current progress.
            if (hasPath && cursorPos[0] != -1) {
                // draw the part of the path ahead of the current progress
                if (!track.editing && pathEnd > 0 && pathEnd >= progress) {
                    scratchPoint[0] = cursorPos[0];
                    scratchPoint[1] = cursorPos[1];
                    transformPoint(scratchPoint);
                    final int x = scratchPoint[0];
                    final int y = scratchPoint[1];
                    gr.setColor(0xff000000 | MapStyle.routeColors[0]);
                    ItemList<TrackPoint> path = track.getNodes();
                    path.size();
                    GraphicsUtil.setStrokeWidth(gr, lineWidth - 2);
                    // The node at pathIndex is marked as the highlight, and its routeProgress is
                    // set to the integer part of progress.
                    TrackPoint current = path.elementAt(pathIndex);
                    current.routeProgress = (int) this.progress;
                    track.setHighlight(current);

                    if (showPrepath) {
                        if (drawRed) {
                            gr.setRgb(0xff, 0, 0);
                        }
                        drawPreTrackPath(gr, progress, pathEnd, path, ox, oy);
                    }

                    GraphicsUtil.setStrokeWidth(gr, sw);
                }
                // With segments present and an arrow painter available, the cursor is left to
                // paintCursor, so the state is restored here and the method returns early.
                if (!track.segments.isEmpty() && !sticky && !track.editing && MapStyle.arrowPainter != null) {
                    GraphicsUtil.setAntiAliasing(gr, false);
                    gr.setColor(fg);
                    return true;
                }
                scratchPoint[0] = cursorPos[0];
                scratchPoint[1] = cursorPos[1];
                transformPoint(scratchPoint);
            } else {
                // Without a path or cursor, the cursor sits on the selected node.
                scratchPoint[0] = selected.pixelX - ox;
                scratchPoint[1] = selected.pixelY - oy;
                transformPoint(scratchPoint);
            }

            int cx;
            int cy;
            cx = scratchPoint[0];
            cy = scratchPoint[1];
            // The cursor is drawn only when it lies strictly inside the view and the marker is
            // enabled.
            if (cx > 0 && cx < width
                    && cy > 0 && cy < height) {
                if (showMarker) {
                    MapStyle.drawCursor(gr, cx, cy);
                }
            }

        }
        GraphicsUtil.setAntiAliasing(gr, false);
        gr.setColor(fg);

        if (track.editing) {
            // mended: no selected point while editing threw here
            boolean clickNearClose = selected != null && GeoUtil.isWithin(view.getCenterX(), view.getCenterY(),
                    selected.pixelX, selected.pixelY, softKey);
            // near the first or last point the track can be closed
            if (!clickNearClose) {
                // When the view centre is not within softKey of the selected node, the last node
                // is checked. The icon then switches from the pen to the close-track icon.
                TrackPoint last = track.getLast();
                clickNearClose = GeoUtil.isWithin(view.getCenterX(), view.getCenterY(),
                        last.pixelX, last.pixelY, softKey);
            }
            // The icon is placed just right of and above the view centre, offset by the line
            // width.
            Bitmap2 close = IconRepository.getInstance().getIcon(null, IconKind.ITEM, clickNearClose ? "close_track.svg" : "pen.svg");
            GraphicsUtil.beginPaintTail(gr);
            gr.drawBitmapAligned(close,
                    MapView2.halfWidth + MapStyle.lineWidth,
                    MapView2.halfHeight - ( close.getHeight() + MapStyle.lineWidth),
                    0);
        }
        return false;
    }

    public void paintCursor(CanvasGraphics gr) {
        // The transform is applied only on devices that support scaling.
        if (DeviceInfo.instance.supportsScaling()) {
            gr = applyTransform(gr);
        }
        scratchPoint[0] = cursorPos[0];
        scratchPoint[1] = cursorPos[1];
        final boolean hwAccelerated = gr instanceof NativeGraphics;
        transformPoint(scratchPoint);
        GraphicsUtil.setAntiAliasing(gr,true);
        // While scrolling automatically, the arrow uses 0xF00000 when highlighted and the route
        // colour otherwise. When not scrolling, it uses 0.
        if (autoScroll) {
            if (highlighted) {
                MapStyle.arrowPainter.draw(gr, scratchPoint[0], scratchPoint[1], cursorPos[2],
                        true, 0xF00000);
            } else {
                MapStyle.arrowPainter.draw(gr, scratchPoint[0], scratchPoint[1], cursorPos[2],
                        true, MapStyle.routeColors[0]);
            }
        } else {
            MapStyle.arrowPainter.draw(gr, scratchPoint[0], scratchPoint[1], cursorPos[2],
                    true, 0);
        }
        GraphicsUtil.setAntiAliasing(gr,false);
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling invalidates the view, so the track disappears on the next repaint.
        if (!enabled) {
            view.invalidate();
        }
    }

    public synchronized TrackPoint getSelectedNode() {
        TrackPoint selectedPoint = null;
        // Reads the track's current list rather than the snapshot. It returns null when there is
        // no track, no selection, or the index is past the end.
        if (track != null && selectedIndex != -1) {
            ItemList<TrackPoint> li = track.getNodes();
            int size = li.size();
            if (size > selectedIndex) {
                selectedPoint = li.elementAt(selectedIndex);
            }
        }
        return selectedPoint;

    }


    public Track getTrack() {
        return track;
    }

    public synchronized void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Squared distance between two points, clamped to 2000000000.
     */
    protected static int squaredDistance(int x1, int y1, int x2, int y2){
        // The squares are summed as long before clamping. For example, a gap of 50000 on one axis
        // gives 2.5 billion, which is returned as 2000000000.
        long x = x1 - x2, y = y1 - y2,
                dist = x * x + y * y;
        return dist > 2000000000
                ? 2000000000
                : (int) dist;
    }

    @Override
    public boolean isVisibleOnScreen() {
        // Always reports visible, so visibility never suppresses painting.
        return true;
    }

}
