package app.map2;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import app.account.DeviceInfo;
import app.places.PlaceState;
import app.restaurant.core.AppLog;
import app.ui.CanvasGraphics;
import app.ui3.AppMain;
import app.ui3.PointerTarget;
import shared.onyx.microedition.lcdui.ScaledGraphics;
import fendelor.apps.common.AppContext;
import fendelor.map.descriptor.MapDescriptor;

/**
 * Base class for map views. Keeps the shared view size, anchor point and scroll offsets,
 * synchronizes the anchor across all registered views and maps coordinates for the zoom level.
 */
public abstract class MapView2 implements PointerTarget {

    /**
     * All layout, anchor and offset state is static and therefore shared by every view; changing
     * it from one view moves them all.
     */
    protected static int margin = 0;
    public static int height;
    public static int width;
    public static int halfWidth;
    public static int halfHeight;
    protected static int anchorX;
    protected static int anchorY;

    protected static int offsetX;
    protected static int offsetY;
    protected static int maxHeight;
    protected static int maxWidth;
    protected static float zoomFactor;
    protected static Vector views;
    public static int scrollStep = 0;
    public static boolean autoScroll = true;
    public static boolean dirty;
    public static boolean scrollable = true;
    public static boolean overflowX;
    public static boolean overflowY;
    public static int clipFlags;
    public static MapDescriptor currentGroup;
    static boolean debugFlag = false;
    static boolean centered;
    /** A configured size of the map view; 0 means the size of its layer. */
    public static int preferredWidth;
    public static int preferredHeight;
    /** Set once the map and what lies over it were drawn. */
    public static boolean drawn;
    /** Whether the user may drag what the view shows (a point of a track or a POI). */
    public boolean draggable;
    protected boolean enabled;
    protected int lastAnchorX;
    protected int lastAnchorY;
    protected int lastOffsetX;
    protected int lastOffsetY;
    protected int zoomLevel = 1;
    protected int softKey = MIDlet.scaleInt(6);
    private ScaledGraphics transform = null;

    protected MapFrame parent;

    /**
     * Creates the view and registers it with the shared view list.
     *
     * @param parent map this view is attached to
     */
    protected MapView2(MapFrame parent) {
        this.parent = parent;
        // Views may be constructed before resize or after clearAll, so the shared list is created
        // lazily.
        if (views == null) {
            views = new Vector();
        }
        if (!views.contains(this)) {
            views.addElement(this);
        }
    }

    /**
     * Updates the cached width and height used for layout.
     *
     * @param w view width in pixels
     * @param h view height in pixels
     */
    public static void setSizes(int w, int h) {
        height = h;
        width = w;
    }

    /**
     * Recalculates layout sizes and notifies all registered map views of the size change.
     *
     * @param w view width in pixels
     * @param h view height in pixels
     * @param group map descriptor used to size the view
     */
    public static void resize(int w, int h, MapDescriptor group) {
        if (views == null) {
            views = new Vector();
        }
        // A zero width or height keeps the previous size, which lets callers pass 0,0 just to
        // resize to a new group.
        if (w != 0 && h != 0) {
            height = h;
            width = w;
            halfWidth = w / 2;
            halfHeight = h / 2;
            // Margin is half the difference of the sides, e.g. 480x320 gives (480-320)/2 = 80.
            margin = (h > w) ? (h - w) / 2
                    : (w - h) / 2; //half the difference between width and height
        }
        if (group != null) {
            // The scroll limits are never smaller than the view, so a small group still allows the
            // full view area.
            maxHeight = group.height < height ? height : group.height;
            maxWidth = group.width < width ? width : group.width;
        }
        int ii = views.size();

        for (int j = 0; j < ii; j++) {
            MapView2 next = (MapView2) views.elementAt(j);
            if (next != null) {
                next.onSizeUpdate();
            }
        }
    }

    /**
     * Clears all tracked views and the current map group.
     */
    public static void clearAll() {
        if (views != null) {
            views.removeAllElements();
            views = null;
            currentGroup = null;
        }
    }

    /**
     * Returns true when the application's menu is showing.
     */
    private boolean hasActiveMenu() {
        return AppContext.getInstance().getMenu() != null
                && AppContext.getInstance().getMenu().isShowing();
    }

    /**
     * Scales a center-anchored coordinate by the current zoom level.
     */
    private int scaleCoord(int coordinate, int center) {
        // Zoom scales around half the given center value: with center 240 and zoom 2, coordinate
        // 150 becomes (150-120)*2+120 = 180.
        if (zoomLevel > 1) {
            center = center / 2;
            return ((coordinate - center) * zoomLevel) + center;
        } else {
            return coordinate;
        }

    }

    /**
     * Refreshes the given view.
     *
     * @param view map view to update
     */
    public static void refreshView(MapView2 view) {
        if (view != null) {
            view.update();
        }
    }

    /**
     * Requests a refresh of this view.
     */
    public void update() {
        onRefresh();
    }

    /**
     * Gets the last set anchor X value, adjusted by the scroll offset.
     *
     * @return the calculated x offset
     */
    public static int getX() {
        if (offsetX == 0) {
            return anchorX;
        } else if (offsetX < 0) { //off edge of group
            // Past the left edge the margin is added only in portrait when centered, matching the
            // side where scrollTo puts the margin.
            return anchorX + offsetX + ((height > width && centered) ? margin : 0);

        } else {
            return anchorX + offsetX;
        }
    }

    /**
     * Gets the last set anchor Y value, adjusted by the scroll offset.
     *
     * @return the calculated y offset
     */
    public static int getY() {
        if (offsetY == 0) {
            return anchorY;
        } else if (offsetY < 0) { //off edge of group
            // Past the top edge the margin is added only when centered and not in portrait, the
            // opposite case to getX.
            return anchorY + offsetY + ((height > width || !centered) ? 0 : margin);

        } else {
            return anchorY + offsetY;
        }
    }

    /**
     * Checks whether any registered view is zoomed in.
     *
     * @return true if a view has a zoom level above 1
     */
    public static boolean anyZoomed() {
        // Throws if views is null, for example right after clearAll.
        int ii = views.size();
        for (int j = 0; j < ii; j++) {
            if (((MapView2) views.elementAt(j)).isZoomed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the anchor again to the last set anchor point.
     */
    public synchronized void resetAnchor() {
        try {
            // Re-applying the stored anchor also propagates it to the other views; failures are
            // logged and swallowed.
            setAnchor(anchorX, anchorY);
        } catch (Exception ex) {
            AppLog.warn("setAnchor faild X:" + anchorX + ", Y:" + anchorY, ex);
        }
    }

    /**
     * Sets and caches the current anchor point and updates the other views.
     *
     * @param x anchor x coordinate in map space
     * @param y anchor y coordinate in map space
     * @return true
     */
    public synchronized boolean setAnchor(int x, int y) {
        anchorX = x;
        anchorY = y;
        // Neighbors must be updated after the anchor is stored, since they read the static anchor
        // values.
        updateNeighbors();
        if (hasActiveMenu())
            onRefresh();
        return true;
    }

    /**
     * Sets the scale applied to graphics, if the device supports scaling.
     *
     * @param scale scale factor
     */
    protected void setScale(float scale) {
        if (DeviceInfo.instance
                .supportsScaling()) {
            if (transform == null)
                transform = new ScaledGraphics();
            transform.scale = scale;
        }
    }

    /**
     * Scrolls to the new anchor point, clamped to the group limits. Scrolling past the top or
     * left edge is stored in the offsets.
     *
     * @param x new center x coordinate in map space
     * @param y new center y coordinate in map space
     * @param clear true if the clip flags should be updated
     *
     * @return true if the anchor was set
     */
    public synchronized boolean scrollTo(int x, int y, boolean clear) {

        // Negative targets are clamped to 0 and targets beyond the group limits to the limits,
        // with the overflow flags recording the upper clamp.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        int limitX = maxWidth;
        overflowX = (x > limitX);
        if (overflowX) {
            x = limitX;
        }
        int limitY = maxHeight;
        overflowY = (y > limitY);
        if (overflowY) {
            y = limitY;
        }
        // The anchor is the top-left corner of the view: target x 400 with halfWidth 120 gives
        // anchor 280 and right edge 520.
        int newAnchorX = x - halfWidth, newAnchorY = y - halfHeight, rightEdge = x + halfWidth,
                bottomEdge = y + halfHeight;
        int marginX, marginY;

        // When centered, the margin shrinks the limit along the longer screen side only.
        if (centered) {
            if (height <= width) { //landscape or square
                marginY = margin;
                limitY -= marginY;
                marginX = 0;
            } else {
                marginX = margin;
                limitX -= marginX;
                marginY = 0;
            }
        } else {
            marginX = 0;
            marginY = 0;
        }
        if (newAnchorX >= 0 && newAnchorY >= 0 && rightEdge <= limitX &&
                bottomEdge <= limitY) { /*normal operation*/

            // Inside the limits, a nonzero scrollStep becomes an offset whose direction depends on
            // the rotation value; unlisted rotations give no offset.
            if (scrollStep != 0) {
                // shift by the scroll step according to the screen rotation
                int rot = PlaceState.getOrientation();
                switch (rot) {
                case 0:
                    offsetX = 0;
                    offsetY = -scrollStep;
                    break;
                case 5:
                    offsetX = -scrollStep;
                    offsetY = 0;
                    break;
                case 6:
                    offsetX = scrollStep;
                    offsetY = 0;
                    break;
                case 3:
                    offsetY = scrollStep;
                    offsetX = 0;
                    break;
                default:
                    offsetX = 0;
                    offsetY = 0;

                }
            } else {
                offsetX = 0;
                offsetY = 0;
            }
        } else if (newAnchorX < 0 && newAnchorY < 0) { //upper corner
            // Off the top or left edge the anchor is pinned to 0 and the overshoot, including the
            // margin, is kept as a negative offset.
            offsetX = newAnchorX - marginX;
            offsetY = newAnchorY - marginY;

            newAnchorX = 0;
            newAnchorY = 0;

        } else if (newAnchorX < 0) { //OOB to left
            offsetX = newAnchorX - marginX;
            offsetY = 0;
            newAnchorX = 0;
        } else if (newAnchorY < 0) { //OOB upward
            offsetX = 0;
            offsetY = newAnchorY - marginY;
            newAnchorY = 0;
        } else { //past the right or bottom limit
            // Past the right or bottom limit the offsets are cleared but the anchor is not clamped
            // here.
            offsetY = 0;
            offsetX = 0;

        }
        if (clear) {
            // XOR of the two anchor values.
            clipFlags = newAnchorX ^ newAnchorY;
        }
        // An anchor of exactly -1 skips setAnchor and reports false; any other value sets the
        // anchor.
        return (newAnchorX != -1) ? setAnchor(newAnchorX, newAnchorY) : false;
    }

    /**
     * Sets the zoom level; values of 16 and above are ignored.
     */
    public void setZoomLevel(int zoom) {
        // 0x10 is 16, so zoom levels 16 and above are ignored; 0 and negative values are still
        // accepted.
        if (zoom < 0x10) {
            zoomLevel = zoom;
        }
    }

    /**
     * Scales a point in place by the current zoom level.
     *
     * @return false
     */
    public boolean transformPoint(int[] pts) {
        if (zoomLevel > 1) {
            pts[0] = scaleCoord(pts[0], width);
            pts[1] = scaleCoord(pts[1], height);
        }
        return false;
    }

    /**
     * Updates cached view dimensions after a resize event.
     */
    @Override
    public void onSizeChanged(int w, int h) {
        setSizes(w, h);
    }

    /**
     * Scales an X coordinate based on the view width and zoom level.
     *
     * @param absX absolute x coordinate
     *
     * @return scaled x coordinate
     */
    public int scaleX(int absX) {
        return zoomLevel > 1 ? scaleCoord(absX, width) : absX;
    }

    /**
     * Scales a Y coordinate based on the view height and zoom level.
     *
     * @param absY absolute y coordinate
     *
     * @return scaled y coordinate
     */
    public int scaleY(int absY) {
        return zoomLevel > 1 ? scaleCoord(absY, height) : absY;
    }

    /**
     * Unregisters the view when the device requires cleanup on finalization.
     */
    @Override
    public void finalize() throws Throwable {
        // super.finalize and unregistering run only when the device asks for release on
        // finalization.
        if (DeviceInfo.instance.releaseOnFinalize()) {
            super.finalize();
            unregister();
        }
    }

    /**
     * Passes the current anchor and offsets to all other enabled, visible views.
     */
    protected synchronized void updateNeighbors() {
        int ii = views == null ? 0 : views.size();
        // Propagation is skipped entirely while the active canvas is scrolling.
        if (ii == 0 || ((AppMain.current != null) && AppMain.current.canvas.isActiveScreen()
                && AppMain.current.canvas.isBusy())) {
            return;
        }
        for (int j = 0; j < ii; j++) {
            MapView2 next = (MapView2) views.elementAt(j);
            // Each neighbor gets the new values only when they differ from what it last received,
            // and those values are recorded before resetAnchor; this stops views from setting each
            // other's anchor back and forth.
            if (next != this &&
                    next.isEnabled() && next.isVisibleOnScreen() && (
                        anchorX != next.lastAnchorX ||
                                anchorY != next.lastAnchorY ||
                                offsetX != next.lastOffsetX ||
                                offsetY != next.lastOffsetY)) {

                next.lastAnchorX = anchorX;
                next.lastAnchorY = anchorY;
                next.lastOffsetX = offsetX;
                next.lastOffsetY = offsetY;

                next.resetAnchor();
            }
        }
    }

    /**
     * Removes this view from the shared view list.
     */
    public void unregister() {
        if (views != null) {
            views.removeElement(this);
            if (views.isEmpty()) {
                // The current group is dropped once the last view is gone.
                currentGroup = null;
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the current graphics scale, 1 if none is set.
     */
    protected float getScale() {
        return transform == null ? 1 : transform.scale;

    }

    public MapFrame getParent() {
        return parent;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    /**
     * Wraps the given graphics with the scaling transform, if one is set.
     *
     * @return the graphics to draw on
     */
    protected CanvasGraphics applyTransform(
            CanvasGraphics g) {
        if (transform == null)
            return g;
        transform.setTarget(g);
        transform.apply();
        return transform;
    }

    public int getViewWidth() {
        float scale = getScale();
        // Width and height are both divided by the scale: width 320 at scale 2 gives 160.
        float viewWidth = width;
        return (int) (viewWidth / scale);
    }

    public int getViewHeight() {
        float scale = getScale();
        float viewHeight = height;
        return (int) (viewHeight / scale);
    }

    @Override
    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public int getCenterX() {
        if (offsetX == 0) {
            return anchorX + halfWidth;
        } else if (offsetX < 0) {
            // As in getX, the margin here also requires centered to be set.
            return anchorX + halfWidth + offsetX + ((height > width && centered) ? margin : 0);
        } else {
            return anchorX + halfWidth + offsetX;
        }
    }

    public int getCenterY() {
        if (offsetY == 0) {
            return anchorY + halfHeight;
        } else if (offsetY < 0) {
            return anchorY + halfHeight + offsetY + ((height < width && centered) ? margin : 0);
        } else {
            return anchorY + halfHeight + offsetY;
        }
    }

    /**
     * @return true if the zoom level is above 1
     */
    public boolean isZoomed() {
        return zoomLevel > 1;
    }

    /**
     * Creates the view, sizes the views for the given group and registers this view.
     *
     * @param parent parent map
     * @param group map descriptor to size the view
     */
    protected MapView2(MapFrame parent, MapDescriptor group) {
        super();
        this.parent = parent;
        // resize with 0,0 only updates the group limits and guarantees the shared list exists
        // before this view is added.
        resize(0, 0, group);
        if (!views.contains(this)) {
            views.addElement(this);
        }

    }

    public void onSizeUpdate() {
    }

    public boolean onPointerCheck(int x, int y) {
        return false;
    }

    public void onRefresh() {

    }

    @Override
    public boolean onPointerPressed(int x, int y) {
        return false;
    }

    /**
     * Checks if this view is visible on the screen.
     *
     * @return true if visible, false otherwise
     */
    public boolean isVisibleOnScreen() {
        // Defaults to false, so neighbors are only updated for subclasses that report being
        // visible.
        return false;
    }

    @Override
    public boolean onDragCommit(int endX, int endY) {
        return false;
    }

    /** Gathers and draws again what the view shows (update). */
    public void invalidate() {
        update();
    }

    // ---- a view over the map takes no pointer and keeps no tiles unless it says otherwise

    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    public void refresh() {
        invalidate();
    }

    @Override
    public void clearTiles() {
    }

    @Override
    public void onResize(int width, int height) {
        onSizeChanged(width, height);
    }

    @Override
    public boolean onPointerDragged(int x, int y) {
        return false;
    }

    @Override
    public boolean onPointerMoved(int x, int y) {
        return false;
    }

    @Override
    public boolean onPointerReleased(int x, int y) {
        return false;
    }
}
