/*
 * Shows a tiled map in a scrollable, rotatable view. Key presses and pointer drags pick a new
 * centre and call scrollTo; setAnchor stores the requested offsets and calls run. run either hands
 * loading to a background task when tiles must be fetched first, or collects the visible tiles at
 * once through loadTiles. paintMap and renderToImage draw the collected tiles, with grid
 * placeholders for tiles that have no image, then an edge line, the measurement arrow and the
 * own-position circle. The moving, dragging and rendering flags are shared by the input, loading
 * and paint paths, and a static RenderLock is taken by both loadTiles and paintMap.
 */
package app.map2;

import app.restaurant.core.StringUtils;
import lombok.SneakyThrows;
import app.restaurant.core.MessageSink;
import app.restaurant.core.AppLog;
import app.restaurant.core.MathUtils;
import base.common.util.RenderLock;
import base.common.util.ImageFactory;
import base.common.util.MenuEntry;
import app.boundary.Location2;
import base.common.map.LineUtils;
import platform.common.mapping.MapSource;
import app.ui.Bitmap2;
import app.ui.CanvasGraphics;
import app.core.AffineMatrix;
import app.core.Settings;
import app.nav.Navigation;
import app.places.PlaceState;
import app.stats.heading.HeadingTracker;
import app.ui3.AppMain;
import app.ui.Overlay;
import app.restaurant.core.IconKind;
import onyx.util.IconRepository;
import app.account.Platform;
import platform.base.fileio.FileFlags;
import fendelor.map.descriptor.MapDescriptor;
import fendelor.map.descriptor.MapGroup;
import fendelor.apps.common.AppContext;
import fendelor.apps.common.CommandEvent;
import fendelor.apps.common.EventFactory;

import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.NativeGraphics;

public class MapView extends MapView2 implements Runnable, MessageSink, TileListener {
	/**
	 * Static, so one lock is shared by every MapView instance; paintMap gives up a mode-0 paint
	 * when it cannot take it.
	 */
	private static final RenderLock renderGuard = new RenderLock();

	/**
	 * Set by run when no next-map notice was sent; notifyNext consumes it.
	 */
	private boolean pendingDraw;
	/**
	 * While true, paintMap draws nothing until every visible tile has an image, then clears the
	 * flag.
	 */
	public boolean checkTiles;
	/**
	 * Makes drawMeasurement draw even when the target point lies on screen.
	 */
	private boolean forceRedraw;
	/**
	 * Tiles last collected by loadTiles; null before the first load and after release, and entries
	 * may be null and are skipped.
	 */
	private MapTile[] tiles;
	/**
	 * Current key scroll step, kept between 2 and 32 in steps of 2 by nextScrollStep.
	 */
	private int moveSpeed;
	/**
	 * Measurement target in map pixels; the arrow is drawn only when both coordinates are
	 * positive, so clearMeasurement (0, 0) switches it off.
	 */
	private int markerX;
	private int markerY;
	/**
	 * Second line end, drawn only in simple-arrow mode.
	 */
	private int originX;
	private int originY;
	/**
	 * Requested view offsets; loadTiles keeps each axis only if the view stays inside the tile
	 * buffer on that axis.
	 */
	public int offsetX2;
	public int offsetY2;
	private long lastMoveTime;
	/**
	 * True between run scheduling a background load and that load finishing.
	 */
	private boolean dragging;
	/**
	 * True while loadTiles rebuilds the tile list under the lock; dragTo with threshold ignores
	 * moves meanwhile.
	 */
	private boolean rendering;
	/**
	 * Set by setAnchor and cleared when loading ends, so only one move runs at a time; scrollBy
	 * returns -1 while it is set.
	 */
	private boolean moving;
	private boolean simpleArrow;
	private boolean nextEnabled;
	public boolean snapEnabled;
	private Location2 myLocation;
	private final int[] pointBuffer = new int[2];
	/**
	 * When false, run loads on the calling thread and requests no repaints.
	 */
	private boolean enabled2 = true;
	/**
	 * Off-screen buffer for renderToImage; reused while its size matches the requested image size,
	 * otherwise remade.
	 */
	private Bitmap2 cacheImage = null;
	private int[] scratchPixels = null;
	private int[] scratchRow = null;
	/**
	 * Cleared by setMap; see loadTiles for how it is set again.
	 */
	private boolean positioned;
	public boolean showPosition = true;
	private final HeadingTracker headingTracker = new HeadingTracker();
	/**
	 * -1 on either coordinate means no earlier pointer position; the next drag event then uses its
	 * own position and moves nothing.
	 */
	private int lastTouchX = -1;
	private int lastTouchY = -1;
	private final AffineMatrix rot90Transform;
	private final AffineMatrix rot180Transform;
	private final AffineMatrix rot270Transform;
	/**
	 * Map data of the current descriptor; null marks a blank view (see isBlank).
	 */
	public MapDescriptor.MapInfo viewState;
	private final Overlay overlay;
	private final TileMap tileEngine;

	public MapView(MapFrame baseMap, MapDescriptor descriptor, Overlay overlay) {
		super(baseMap, descriptor);

		rot90Transform = new AffineMatrix();
		rot90Transform.rotate((float)Math.toRadians(90d), width / 2, height / 2);

		rot180Transform = new AffineMatrix();
		rot180Transform.rotate((float)Math.toRadians(180d), width / 2, height / 2);

		rot270Transform = new AffineMatrix();
		rot270Transform.rotate((float)Math.toRadians(270d), width / 2, height / 2);

		MapView2.currentGroup = descriptor;
		MapDescriptor.MapInfo info = descriptor.getMapData();
		viewState = info;
		int w = width;
		int h = height;
		this.overlay = overlay;

		// A square tile grid is laid out in a square buffer whose side is the longer screen side,
		// e.g. a 480x800 screen gets 800x800; centered tells loading and drawing code to subtract
		// the border.
		if (info.tiledWidth == info.tiledHeight) {
			if (h > w) {
				w = h;
			}

			h = w;
			centered = true;
		} else {
			centered = false;
		}

		PlaceState.setOrientation(0);

		// A map counts as tiled if it has any columns or rows; the fourth argument is true only
		// for tiled maps while the "map blocking" setting is off.
		boolean hasTiles = viewState.tiledColumns != 0 || viewState.tiledRows != 0;
		tileEngine = new TileMap(w, h, hasTiles, !Settings.getInstance().getBoolean("map blocking", false) && hasTiles, descriptor);
		tileEngine.setListener(this);
		// Tile images are only blitted while this is true, and tile arrangement by orientation is
		// skipped.
		debugFlag = tileEngine.tileCount != 0;

		// On Android a screen-sized buffer is made up front; renderToImage replaces it when a
		// zoomed size differs.
		if (Platform.instance.isAndroid()) {
			cacheImage = ImageFactory.create(width, height, false);
		}
	}

	// Draws the map enlarged by the given factor, repeating pixels where no native scaling is available.
	private void drawScaled(CanvasGraphics g, int scale) {
		// Renders at 1/scale of the screen size and then enlarges: at width 480 and scale 2 the
		// image is 240 wide and every pixel and every row is drawn twice.
		Bitmap2 image = renderToImage(scale, 0, false, null, true);
		if (image == null) {
			return;
		}

		if (g instanceof NativeGraphics) {
			g.drawScaledImage(image, 0, 0, width, height, true);
		} else {
			int imageWidth = image.getWidth();
			int rowLength = imageWidth * scale;
			int imageHeight = image.getHeight();
			int[] pixels = this.scratchPixels;
			// One source row and one expanded row are kept between calls and remade when the image
			// width changes.
			if (pixels == null || pixels.length != rowLength || scratchRow.length != imageWidth) {
				scratchRow = new int[imageWidth];
				this.scratchPixels = new int[rowLength];
			}

			int y = 0;
			for (int row = 0; row < imageHeight; row++) {
				image.getRGB(scratchRow, 0, imageWidth, 0, row, imageWidth, 1);
				int offset = 0;
				for (int col = 0; col < imageWidth; col++) {
					int pixel = scratchRow[col];
					for (int k = 0; k < scale; k++) {
						this.scratchPixels[offset + k] = pixel;
					}
					offset += scale;
				}

				for (int k = 0; k < scale; k++) {
					g.drawPixels(this.scratchPixels, 0, rowLength, 0, y + k, rowLength, 1, false);
				}
				y += scale;
			}
		}
	}

	// Scroll step grows while keys are repeated and falls back after a second of rest.
	private int nextScrollStep() {
		// Example: after more than a second without keys the step is 2, then each repeat adds 2
		// (4, 6, ...) until it stays at 32.
		long now = System.currentTimeMillis();
		if (now - lastMoveTime > 1000L) {
			moveSpeed = 2;
		} else if (moveSpeed < 32) {
			moveSpeed = moveSpeed + 2;
		}

		// The timestamp is not refreshed while rendering, so a long render lets the step fall back
		// to 2.
		if (!isRendering()) {
			lastMoveTime = now;
		}

		return moveSpeed;
	}

	private String formatSuffix(double distance) {
		// Every measurement draw feeds the distance in; a positive tracker value is appended with
		// one decimal, otherwise the suffix is empty.
		headingTracker.add(distance, 0L);
		double value = headingTracker.value();
		if (value > 0.0) {
			return "," + StringUtils.formatDouble(value, 1);
		}

		return "";
	}

	// Scrolls by the pointer movement since the last event, limited to a tenth of the screen.
	private boolean dragTo(int x, int y, boolean useThreshold) {
		if (lastTouchX < 0) {
			lastTouchX = x;
		}

		if (lastTouchY < 0) {
			lastTouchY = y;
		}

		int dx = 0;
		// With the threshold, moves of 16 pixels or less are ignored and the reference point is
		// kept, so small moves add up until they pass 16.
		if (useThreshold && (moving || rendering || 16 >= MathUtils.distance(lastTouchX, lastTouchY, x, y))) {
			return false;
		}

		// A single step is capped at a tenth of the longer screen side (80 for 800 pixels), or 100
		// when that gives 0.
		int maxStep;
		if (height > width) {
			maxStep = height / 10;
		} else {
			maxStep = width / 10;
		}

		if (maxStep == 0) {
			maxStep = 100;
		}

		int currentX = getCenterX();
		int currentY = getCenterY();
		int orientation = PlaceState.getOrientation();
		int dy;
		// Orientation 0 moves the centre against the finger; 3 moves it with the finger; 5 and 6
		// swap the axes. Any other value leaves both deltas at 0.
		if (orientation == 0) {
			dx = (x - lastTouchX) * -1;
			dy = (y - lastTouchY) * -1;
		} else if (orientation == 3) {
			dx = x - lastTouchX;
			dy = y - lastTouchY;
		} else if (orientation == 5) {
			dy = x - lastTouchX;
			dx = (y - lastTouchY) * -1;
		} else if (orientation == 6) {
			dy = (x - lastTouchX) * -1;
			dx = y - lastTouchY;
		} else {
			dy = 0;
		}

		// Integer division by the zoom level: at zoom 2 a 30-pixel drag moves the centre 15 map
		// pixels, and drags shorter than the zoom level move nothing.
		int scale = getZoomLevel();
		int stepX = dx / scale;
		int stepY = dy / scale;
		if (stepX > maxStep) {
			stepX = maxStep;
		} else if (stepX < -maxStep) {
			stepX = -maxStep;
		}

		if (stepY > maxStep) {
			stepY = maxStep;
		} else if (stepY < -maxStep) {
			stepY = -maxStep;
		}

		int newX = currentX + stepX;
		int newY = currentY + stepY;
		lastTouchX = x;
		lastTouchY = y;
		// A failing scrollTo is ignored; the reference point is already updated and the event
		// still counts as handled.
		try {
			scrollTo(newX, newY);
		} catch (Exception e) {}

		return true;
	}

	// Collects the tiles visible at the given offset and moves the view there.
	@SneakyThrows
	private void loadTiles(int x, int y) {
		try {
			synchronized (this) {
				// The view only moves once positioned is set; until then the call is ignored
				// unless x XOR y equals the clip flags of the last scroll, which then sets positioned for all later calls.
				if (positioned || (x ^ y) == clipFlags) {
					positioned = true;
					// Each axis is accepted only if the view's far edge stays inside the buffer:
					// with a 1000-pixel buffer and width 480, x = 600 gives 1080, so offsetX2
					// keeps its old value.
					int right = width + x;
					int bottom = height + y;
					TileMap map = tileEngine;
					if (right < map.mapWidth) {
						offsetX2 = x;
					}

					if (bottom < map.mapHeight) {
						offsetY2 = y;
					}

					int viewX;
					int viewY;
					// A square map is laid out in a square buffer sized by the longer screen side,
					// so the border on the long axis is subtracted to centre it; with scrollStep 0
					// and a negative drag offset the view is pinned to 0 instead.
					if (centered) {
						if (height > width) {
							viewX = offsetX2 - margin;
							if (scrollStep == 0 && offsetX < 0) {
								viewX = 0;
							}
							viewY = offsetY2;
						} else {
							viewY = offsetY2 - margin;
							if (scrollStep == 0 && offsetY < 0) {
								viewY = 0;
							}
							viewX = offsetX2;
						}
					} else {
						viewX = offsetX2;
						viewY = offsetY2;
					}

					// During a background load that still needs tiles, the static lock is taken
					// and the old list dropped so collectTiles builds a new one; rendering blocks
					// threshold drags meanwhile.
					if (dragging && map.needsLoadAt(offsetX + viewX, offsetY + viewY, true)) {
						renderGuard.lock(this);
						rendering = true;
						tiles = null;
					}

					tiles = tileEngine.collectTiles(viewX + offsetX, viewY + offsetY, tiles, false);
					rendering = false;
				}
			}

			// Runs outside the synchronized block and passes the kept offsets, even when neither
			// axis changed.
			super.setAnchor(offsetX2, offsetY2);
		} catch (Exception e) {
			throw e;
		} finally {
			renderGuard.unlock(this);
			rendering = false;
			moving = false;
		}
	}

	private synchronized void releaseCache() {
		// Buffers are dropped only when a cache image exists; renderToImage and drawScaled make
		// them again on demand.
		if (cacheImage != null) {
			cacheImage = null;
			scratchRow = null;
			scratchPixels = null;
		}
	}

	public static void sendCurrentPosition() {
		// Needs a current map; the static offsets of the shared view state are sent as position.
		MapDescriptor descriptor = currentGroup;
		sendPosition(descriptor, descriptor.mapId, offsetX, offsetY);
	}

	public static void sendPosition(MapSource source, int mapId, int x, int y) {
		// The event is dispatched to the navigation handler and the current map's handler only
		// when MapEvents accepts it.
		CommandEvent event = EventFactory.create(source, mapId, x, y);
		if (MapEvents.accepts(source, event)) {
			AppContext.getInstance().getController().dispatch(new MenuEntry[]{Navigation.handler, currentGroup.getHandler()}, EventFactory.getDefaultTarget(), event);
		}
	}

	// Draws an arrow towards the measured point, labelled with distance and bearing.
	private void drawMeasurement(CanvasGraphics g, int x, int y) {
		// Target in screen coordinates; the arrow is drawn only when the target lies off screen,
		// or when forceRedraw is set.
		int targetX = markerX - getX();
		int targetY = markerY - getY();
		if (targetX < 0 || targetX > width || targetY < 0 || targetY > height || forceRedraw) {
			// Line widths and lengths are divided by the scale so they keep their screen size.
			float scale = getScale();
			// Simple mode draws two plain lines from (x, y): one to the target and one to the
			// origin point.
			if (simpleArrow) {
				g.setColor(MapStyle.lineColor);
				MapStyle.drawLine(g, x, y, targetX, targetY, (int) (MapStyle.lineWidth / scale));
				MapStyle.drawLine(g, x, y, originX - getX(), originY - getY(), (int) (MapStyle.lineWidth / scale));
			} else {
				float dx = targetX - x;
				float dy = targetY - y;
				double length = Math.sqrt(dx * dx + dy * dy);
				double screenWidth = width;
				// Example: width 480, scale 1, distance 300 gives maxLength 230.4 and arrow length
				// min(230.4, 200) = 200; arrows of 100/scale or shorter are not drawn.
				float maxLength = (float) (screenWidth * 0.48) / scale;
				float arrowLength = (float) Math.min(maxLength, 0.6669999957084656 * length);
				if (length > 0.0 && arrowLength > 100.0F / scale) {
					float len = (float) length;
					float dirX = dx / len;
					float dirY = dy / len;
					float normalX = -dirY;
					// The head is a tenth of maxLength, 23 pixels in the example above.
					float headSize = maxLength * 0.1F;
					// Six points: start, tip, one barb, tip, other barb, tip, so one polyline
					// draws the shaft and both head strokes.
					int[] points = new int[12];
					points[0] = x;
					points[1] = y;
					int[] point = this.pointBuffer;
					float startX = x;
					point[0] = (int) (startX + dirX * arrowLength);
					float startY = y;
					point[1] = (int) (startY + dirY * arrowLength);
					points[2] = point[0];
					points[3] = point[1];
					points[6] = point[0];
					points[7] = point[1];
					points[10] = point[0];
					points[11] = point[1];
					int angle = LineUtils.angle(x, y, point[0], point[1]);
					// Both barbs sit headSize back from the tip and headSize to either side along
					// the normal (-dirY, dirX).
					float baseLength = arrowLength - headSize;
					float baseX = dirX * baseLength;
					float sideX = normalX * headSize;
					float baseY = baseLength * dirY;
					float sideY = headSize * dirX;
					point[0] = (int) (baseX + sideX + startX);
					point[1] = (int) (startY + (baseY + sideY));
					points[4] = point[0];
					points[5] = point[1];
					point[0] = (int) (baseX - sideX + startX);
					point[1] = (int) (baseY - sideY + startY);
					points[8] = point[0];
					points[9] = point[1];
					MapStyle.drawPolyline(g, points, 6, MapStyle.arrowColors[0], (int) (MapStyle.lineWidth / scale));
					if (currentGroup != null) {
						Location2 center = getCenterLocation();
						Location2 target = currentGroup.toCoordinate(markerX, markerY);
						if (center != null && target != null) {
							double distance = center.distanceTo(target);
							// The distance is rounded to hundredths of a unit and divided by 10,
							// so 1234 becomes 12 and is shown as 1.2.
							double tenths = MathUtils.round(distance / 100.0);
							int bearing = MathUtils.round(center.bearingTo(target));
							String suffix = formatSuffix(distance);
							StringBuffer text = new StringBuffer();
							text.append(tenths / 10.0);
							text.append(" ");
							text.append(StringTable.distanceUnit);
							text.append(" ");
							text.append(bearing);
							text.append("\u00b0");
							// The suffix is only shown off Android, yet formatSuffix has already
							// fed the tracker.
							if (!Platform.instance.isAndroid()) {
								text.append(suffix);
							}

							StringBuffer status = new StringBuffer().append(StringTable.distanceLabel).append(" ").append(text);
							AppContext.getInstance().getController().showStatus(status.toString(), 1);
							float labelX;
							float labelY;
							// For angles strictly between 90 and 270 the text is turned by 180
							// degrees and the label moves to the other side of the line.
							if (90 < angle && angle < 270) {
								angle += 180;
								float offset = dirX * 0.1F;
								labelX = normalX * 0.1F + offset;
								labelY = dirY * 0.1F + offset;
							} else {
								float offset = dirX * 0.1F;
								labelX = offset - normalX * 0.1F;
								labelY = dirY * 0.1F - offset;
							}

							point[0] = (int) (startX + labelX * maxLength);
							point[1] = (int) (startY + labelY * maxLength);
							// Font size grows with the screen: (480 + 800) / 50 = 25 at scale 1.
							int fontSize = (int) ((width + height) / (scale * 50.0F));
							g.drawRotatedString(text.toString(), fontSize, point[0], point[1], angle, 3);
						}
					}
				}
			}
		}
	}

	// Fills a tile without image and covers it with a grid.
	private void drawPlaceholder(CanvasGraphics g, MapTile tile, int orientation) {
		// Width and height are read crossed and swapped back unless orientation is 5 or 6, so only
		// those two orientations draw the tile turned.
		int tileWidth = tile.height;
		int tileHeight = tile.width;
		if (orientation != 5 && orientation != 6) {
			int swap = tileHeight;
			tileHeight = tileWidth;
			tileWidth = swap;
		}

		fillBackground(g, tile.x, tile.y, tileWidth, tileHeight);
		int gridStep;
		// Grid spacing is 1/25 of the longer side, 32 pixels for 800, and lines stop half a step
		// before the far edge.
		if (height > width) {
			gridStep = height / 25;
		} else {
			gridStep = width / 25;
		}

		int lineY = tile.y;
		int bottom = tileHeight + lineY;
		int right = tile.x + tileWidth;
		int half = gridStep / 2;
		int lastY = bottom - half;
		for (; lineY < lastY; lineY += gridStep) {
			g.drawLine(tile.x, lineY, right, lineY);
		}

		int lastX = right - half;
		for (int lineX = tile.x; lineX < lastX; lineX += gridStep) {
			g.drawLine(lineX, tile.y, lineX, bottom);
		}
	}

	private void fillBackground(CanvasGraphics g, int x, int y, int w, int h) {
		// The second colour is left set, so the grid lines drawn after the fill use it.
		g.setColor(-2236963);
		g.fillRect(x, y, w, h);
		g.setColor(-5197648);
	}

	private void drawMyLocation(CanvasGraphics g, int x, int y) {
		if (showPosition) {
			Location2 location = this.myLocation;
			if (location != null) {
				MapDescriptor descriptor = currentGroup;
				if (descriptor != null) {
					// The own location is converted to map pixels, shifted by the view origin and
					// drawn as a circle whose radius keeps its screen size.
					descriptor.toPixelInto(location, this.pointBuffer);
					int[] point = this.pointBuffer;
					point[0] -= x;
					point[1] -= y;
					float scale = getScale();
					int radius = (int) (MapStyle.markerRadius / scale);
					g.setColor(MapStyle.markerColor);
					int size = radius * 2;
					g.strokeArc(point[0] - radius, point[1] - radius, size, size, 0, 360);
				}
			}
		}
	}

	public void waitForMove(int x, int y) {
		try {
			// Tries up to 40 times, 50 ms apart (about two seconds), until scrollTo reports
			// success; any throwable, including an interrupt, is rethrown unchecked.
			for (int attempt = 0; attempt < 40 && !scrollTo(x, y, true); attempt++) {
				Thread.sleep(50L);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public Location2 getCenterLocation() {
		// Offsets of 0 on both axes count as not yet positioned.
		if (offsetX2 == 0 && offsetY2 == 0) {
			return null;
		}

		MapDescriptor descriptor = currentGroup;
		if (descriptor != null) {
			return descriptor.toCoordinate(getCenterX(), getCenterY());
		}

		return null;
	}

	public void moveAndReload(int x, int y, boolean reload) {
		waitForMove(x, y);
		// Tiles are cleared only after the move loop ends.
		if (reload) {
			tileEngine.clear();
		}
	}

	@Override
	public synchronized void log(String key) {
		if (key.equals("map rotation")) {
			PlaceState.setRotationEnabled(Settings.getInstance().getInt(key) != 0);
		} else if (key.equals("map blocking")) {
			tileEngine.toggleCacheOnly(Settings.getInstance().getBoolean(key, false));
		} else if (key.equals("map next")) {
			nextEnabled = Settings.getInstance().getBoolean(key, false);
		}
	}

	public Bitmap2 renderToImage(int scale, int angle, boolean skipWhileLoading, Bitmap2 target, boolean noRotation) {
		int orientation = PlaceState.getOrientation();
		// Image size is screen/scale, centred: 480x800 at scale 2 gives 240x400 with offsets 120
		// and 200, used below to translate the tiles.
		int imageWidth = width / scale;
		int imageHeight = height / scale;
		int offsetLeft = (width - imageWidth) / 2;
		int offsetTop = (height - imageHeight) / 2;
		MapTile[] visible = tiles;
		// Returns null without drawing when asked to skip, tiles exist and FileFlags.flag is set.
		if (skipWhileLoading && visible != null && FileFlags.flag) {
			return null;
		}

		Bitmap2 image;
		if (target == null) {
			Bitmap2 cached = this.cacheImage;
			if (cached == null || cached.getWidth() != imageWidth || this.cacheImage.getHeight() != imageHeight) {
				this.cacheImage = ImageFactory.create(imageWidth, imageHeight, false);
			}
			image = this.cacheImage;
		} else {
			image = target;
		}

		CanvasGraphics g = image.getGraphics();
		int color = g.getColor();
		// Anti-aliasing is used only when globally enabled and the scale is 1.
		boolean antialias = AppMain.antialias && getScale() == 1;
		if (antialias) {
			g.setAntiAlias(true);
		}

		boolean rotated;
		// Native graphics rotate the whole canvas by 360 - angle, so tiles are then arranged as
		// for orientation 0.
		if (!noRotation && g instanceof NativeGraphics && angle != 0) {
			g.setRotating(true);
			g.rotate(360 - angle);
			rotated = true;
			orientation = 0;
		} else {
			rotated = false;
		}

		if (visible != null) {
			if (!debugFlag && (orientation != 0 || centered)) {
				MapTile.arrange(visible, width, height, margin, orientation, centered);
			}

			for (int i = 0; i < visible.length; i++) {
				MapTile tile = visible[i];
				if (tile != null) {
					if (scale != 1) {
						// Sets the absolute translation to (-offsetLeft, -offsetTop) by removing
						// the current one first.
						g.translate(-offsetLeft - g.getTranslateX(), -offsetTop - g.getTranslateY());
					}

					Bitmap2 tileImage = tile.image;
					if (tileImage != null) {
						if (debugFlag) {
							g.drawBitmapAligned(tileImage, tile.x, tile.y, 0);
						}
					} else {
						drawPlaceholder(g, tile, orientation);
						g.setColor(color);
					}
				}
			}
		}

		// Anti-aliasing is switched off only in the non-rotated branch.
		if (g != null && rotated) {
			g.setRotating(false);
		} else if (antialias) {
			g.setAntiAlias(false);
		}

		return image;
	}

	public synchronized boolean hasTiles() {
		return tiles != null;
	}

	@Override
	public boolean onPointerDragged(int x, int y) {
		return dragTo(x, y, true);
	}

	public boolean needsLoading(int x, int y) {
		// Predicts whether loadTiles would have to fetch tiles, using the same per-axis edge rule;
		// a cache-only engine never reports loading, so run then loads on the calling thread.
		TileMap map = tileEngine;
		if (map.cacheOnly) {
			return false;
		}

		int currentX = offsetX2;
		int currentY = offsetY2;
		int right = width + x;
		int bottom = height + y;
		if (right >= map.mapWidth) {
			x = currentX;
		}

		if (bottom >= map.mapHeight) {
			y = currentY;
		}

		// Centred maps subtract the border on the long axis, clamped at 0.
		if (centered) {
			if (height > width) {
				int border = margin;
				if (x > border) {
					x -= border;
				} else {
					x = 0;
				}
			} else {
				int border = margin;
				if (y > border) {
					y -= border;
				} else {
					y = 0;
				}
			}
		}

		return map.needsLoadAt(x + offsetX, y + offsetY, false);
	}

	@Override
	public boolean setAnchor(int x, int y) {
		// Only the first call while no move is running takes effect; run then executes on the
		// caller's thread and may itself hand loading to a background task.
		if (!moving) {
			moving = true;
			offsetX2 = x;
			offsetY2 = y;
			run();
			return true;
		}

		return false;
	}

	public boolean isRendering() {
		return rendering;
	}

	public boolean isComplete() {
		return !tileEngine.isMissingVisible();
	}

	public int scroll(int direction, int modifier) {
		return scrollBy(direction, modifier, nextScrollStep());
	}

	// Turns the key direction into the current screen orientation and scrolls by the step.
	public int scrollBy(int direction, int modifier, int step) {
		// Returns -1 while moving or when the step is -1, 0 for an unknown direction, and 1 after
		// scrolling.
		if (moving) {
			return -1;
		}

		if (step != -1) {
			int orientation = PlaceState.getOrientation();
			int x = getCenterX();
			int y = getCenterY();
			// Key directions are turned for the orientation; orientation 3 swaps 1 with 6 and 2
			// with 5. Example: orientation 5, direction 1, step 4 becomes direction 2, so x
			// decreases by 4.
			if (direction == 1) {
				if (orientation == 3) {
					direction = 6;
				} else if (orientation == 5) {
					direction = 2;
				} else if (orientation == 6) {
					direction = 5;
				}
			} else if (direction == 2) {
				if (orientation == 3) {
					direction = 5;
				} else if (orientation == 5) {
					direction = 6;
				} else if (orientation == 6) {
					direction = 1;
				}
			} else if (direction == 5) {
				if (orientation == 3) {
					direction = 2;
				} else if (orientation == 5) {
					direction = 1;
				} else if (orientation == 6) {
					direction = 6;
				}
			} else if (direction == 6) {
				if (orientation == 3) {
					direction = 1;
				} else if (orientation == 5) {
					direction = 5;
				} else if (orientation == 6) {
					direction = 2;
				}
			} else {
				return 0;
			}

			// After turning, 1 decreases y, 2 decreases x, 5 increases x and 6 increases y.
			if (direction == 1) {
				y -= step;
			} else if (direction == 2) {
				x -= step;
			} else if (direction == 5) {
				x += step;
			} else if (direction == 6) {
				y += step;
			} else {
				return 0;
			}

			try {
				scrollTo(x, y);
			} catch (Exception e) {}

			return 1;
		}

		return -1;
	}

	public void refreshTiles() {
		TileMap map = tileEngine;
		// Reloads only when both offsets are positive; setAnchor does nothing if a move is already
		// running.
		if (map != null && offsetX2 > 0 && offsetY2 > 0) {
			map.clear();
			setAnchor(offsetX2, offsetY2);
			requestRepaint(1);
		}
	}

	@Override
	public synchronized void onResize(int newWidth, int newHeight) {
		// Acts only with a map set and a real size change; the centre is read before resizing so
		// scrollTo can restore it afterwards.
		if (currentGroup != null && (width != newWidth || height != newHeight)) {
			viewState = currentGroup.getMapData();
			int x = getCenterX();
			int y = getCenterY();
			MapView2.resize(newWidth, newHeight, currentGroup);
			MapDescriptor.MapInfo info = viewState;
			// Buffer sizing as in the constructor, using width and height as read after
			// MapView2.resize.
			if (info.tiledWidth == info.tiledHeight) {
				if (height > width) {
					tileEngine.extraHeight = tileEngine.extraWidth = height;
				} else {
					tileEngine.extraWidth = width;
					tileEngine.extraHeight = width;
				}
				centered = true;
			} else {
				centered = false;
				tileEngine.extraWidth = width;
				tileEngine.extraHeight = height;
			}

			TileMap map = tileEngine;
			int bufferHeight = map.mapHeight;
			int bufferWidth = map.mapWidth;
			// A non-square buffer smaller than the needed size is rejected; moving is cleared
			// first so later moves are not blocked.
			if (bufferHeight != bufferWidth && (bufferHeight < map.extraHeight || bufferWidth < map.extraWidth)) {
				moving = false;
				throw new IllegalArgumentException(StringTable.errorInvalidSize);
			}

			// Sizing and scrolling errors are logged rather than thrown, and moving is cleared
			// either way.
			try {
				map.setSize(map.extraWidth, map.extraHeight, false);
				scrollTo(x, y);
			} catch (Exception e) {
				AppLog.error(StringTable.errorMap, e);
			} finally {
				moving = false;
			}
		}
	}

	@Override
	public boolean onPointerReleased(int x, int y) {
		// Ends the drag so the next press or move starts from its own point.
		lastTouchX = -1;
		lastTouchY = -1;
		return true;
	}

	@Override
	public boolean paint(CanvasGraphics g) {
		return paintMap(g, true);
	}

	public void setMeasurement(int targetX, int targetY, boolean force, boolean simple, int originX, int originY) {
		markerX = targetX;
		markerY = targetY;
		forceRedraw = force;
		simpleArrow = simple;
		this.originX = originX;
		this.originY = originY;
		// A new measurement starts with fresh headings.
		headingTracker.reset();
	}

	@Override
	public void refresh() {
		requestRepaint(1);
	}

	public synchronized void release() {
		// Offsets and currentGroup are static, so this clears state shared by all views.
		offsetX = 0;
		offsetY = 0;
		tiles = null;
		viewState = null;
		currentGroup = null;
		TileMap map = tileEngine;
		if (map != null) {
			map.clear();
		}

		AppContext.getInstance().getController().clearStatus();
		requestRepaint(1);
		releaseCache();
	}

	public boolean scrollTo(int x, int y) {
		return scrollTo(x, y, false);
	}

	@Override
	public void finalize() throws Throwable {
		// Releases only on Android; on other platforms the finalizer does nothing.
		if (Platform.instance.isAndroid()) {
			super.finalize();
			clearTiles();
			Bitmap2 image = this.cacheImage;
			if (image != null) {
				image.release(false);
			}

			this.cacheImage = null;
			scratchRow = null;
			scratchPixels = null;
		}
	}

	public int[] centerOn(Location2 location) {
		if (location != null) {
			MapDescriptor descriptor = currentGroup;
			if (descriptor != null && viewState != null) {
				// The pixel is scaled by the map's scale factors before scrolling: with 0.5,
				// (1000, 400) scrolls to (500, 200); the unscaled pixel is returned.
				int[] point = descriptor.toPixel(location);
				float px = point[0];
				MapDescriptor.MapInfo info = viewState;
				scrollTo((int) (px * info.scaleX), (int) (point[1] * info.scaleY), false);
				return point;
			}
		}

		return null;
	}

	public void clearMeasurement() {
		setMeasurement(0, 0, false, false, 0, 0);
	}

	@Override
	public void clearTiles() {
		tileEngine.clear();
	}

	public boolean paintMap(CanvasGraphics g, boolean full) {
		// A mode-0 paint is skipped when the lock is busy; other paint modes draw anyway.
		if (!renderGuard.tryLock(g) && g.getPaintMode() == 0) {
			return false;
		}

		int orientation = PlaceState.getOrientation();
		int color = g.getColor();
		boolean hasTiles;
		try {
			MapTile[] visible = tiles;
			hasTiles = visible != null;
			int scale = getZoomLevel();
			if (hasTiles) {
				if (checkTiles) {
					for (int i = 0; i < visible.length; i++) {
						MapTile tile = visible[i];
						if (tile == null || tile.image == null) {
							return false;
						}
					}
					checkTiles = false;
				}

				// With tile images the orientation is treated as 0 and zoom above 1 is drawn at 1,
				// so drawScaled is not used.
				if (debugFlag) {
					orientation = 0;
					if (scale > 1) {
						scale = 1;
					}
				} else if (orientation != 0 || centered) {
					MapTile.arrange(visible, width, height, margin, orientation, centered);
				}

				if (scale == 1) {
					// Tracks the topmost tile edge; any gap above it is filled with the background
					// colour.
					int top = Integer.MAX_VALUE;
					for (int i = 0; i < visible.length; i++) {
						MapTile tile = visible[i];
						if (tile != null) {
							int tileY = tile.y;
							if (tileY < top) {
								top = tileY;
							}

							if (tile.width > 0 && tile.height > 0) {
								Bitmap2 image = tile.image;
								if (image != null) {
									// Unless a full paint is asked for, tiles outside the clip are
									// skipped.
									if (debugFlag && (full || g.overlapsClip(tile.x, tileY, tile.image.getHeight(), image.getWidth()))) {
										g.drawBitmapAligned(tile.image, tile.x, tile.y, 0);
									}
								} else {
									drawPlaceholder(g, tile, orientation);
									g.setColor(color);
								}
							}
						}
					}

					if (top > 0 && top != Integer.MAX_VALUE) {
						fillBackground(g, 0, 0, width, top);
					}
				} else {
					drawScaled(g, scale);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			g.setColor(color);
			renderGuard.unlock(g);
		}

		if (hasTiles) {
			// Overlays are drawn only at overlay level 0; the reference point is the screen
			// centre, shifted by the static offset for the orientation when scrollStep is
			// non-zero.
			if (g.getOverlayLevel() == 0) {
				int lineX = halfWidth;
				int lineY = halfHeight;
				if (scrollStep != 0) {
					if (orientation == 0) {
						lineX = halfWidth;
						lineY = halfHeight - offsetY;
					} else if (orientation == 3) {
						lineX = halfWidth;
						lineY = offsetY + halfHeight;
					} else if (orientation == 5) {
						lineX = halfWidth;
						lineY = halfHeight - offsetX;
					} else if (orientation == 6) {
						lineX = halfWidth;
						lineY = offsetX + halfHeight;
					}
				}

				g.setColor(-16776961);
				// Marks the map edge when the view overflows: a vertical line for overflowX,
				// otherwise a horizontal one, labelled 7 pixels right of and below the reference
				// point.
				if (overflowX || overflowY) {
					if (overflowX) {
						g.drawLine(lineX, 0, lineX, height);
					} else {
						g.drawLine(0, lineY, width, lineY);
					}
					g.drawString("Ende", lineX + 7, lineY + 7, 20);
				}

				if (markerX > 0 && markerY > 0) {
					drawMeasurement(g, lineX, lineY);
				}
			}
		} else {
			// Without tiles the overlay is drawn with its enabled flag forced on and then
			// restored; without an overlay the buffer area is filled with colour 0.
			Overlay overlay = this.overlay;
			if (overlay != null) {
				boolean enabled = overlay.isEnabled();
				this.overlay.setEnabled(true);
				this.overlay.draw(g);
				this.overlay.setEnabled(enabled);
			} else {
				g.setColor(0);
				TileMap map = tileEngine;
				g.fillRect(0.0F, 0.0F, map.extraWidth, map.extraHeight);
			}
		}

		g.setColor(color);
		// The own position is drawn whether or not tiles exist.
		drawMyLocation(g, getX(), getY());
		return true;
	}

	public synchronized void setMap(MapDescriptor descriptor, int orientation, Location2 location) {
		positioned = false;
		// Releases the old map first, which also clears the shared offsets and current group.
		release();
		currentGroup = descriptor;
		MapDescriptor.MapInfo info = descriptor.getMapData();
		viewState = info;
		int descriptorHeight = descriptor.height;
		int screenHeight = height;
		// The extent is at least the screen size: a map 300 high on an 800-high screen gives 800.
		maxHeight = descriptorHeight < screenHeight ? screenHeight : descriptorHeight;
		int descriptorWidth = descriptor.width;
		int screenWidth = width;
		maxWidth = descriptorWidth < screenWidth ? screenWidth : descriptorWidth;
		if (info.tiledWidth == info.tiledHeight) {
			if (height > width) {
				tileEngine.extraHeight = tileEngine.extraWidth = height;
			} else {
				tileEngine.extraWidth = width;
				tileEngine.extraHeight = width;
			}
			centered = true;
		} else {
			centered = false;
			tileEngine.extraWidth = width;
			tileEngine.extraHeight = height;
		}

		PlaceState.setOrientation(orientation);

		boolean hasTiles = viewState.tiledColumns != 0 || viewState.tiledRows != 0;
		tileEngine.setMapSource(hasTiles, !Settings.getInstance().getBoolean("map blocking", false) && hasTiles, descriptor);
		tileEngine.setListener(this);
		debugFlag = tileEngine.tileCount != 0;
		if (location != null) {
			int[] point = currentGroup.toPixel(location);
			float px = point[0];
			MapDescriptor.MapInfo scaleInfo = viewState;
			int x = (int) (px * scaleInfo.scaleX);
			int y = (int) (point[1] * scaleInfo.scaleY);
			// Anchors so the location lands at the screen centre; calling the superclass skips the
			// moving flag and run, so no tiles are loaded here.
			super.setAnchor(x - halfWidth, y - halfHeight);
		}
	}

	@Override
	public boolean onPointerMoved(int x, int y) {
		// Clears moving so a move event is never blocked by an unfinished earlier move.
		moving = false;
		return dragTo(x, y, false);
	}

	public void paintBorders(CanvasGraphics g) {
		int orientation = PlaceState.getOrientation();
		// Only non-centred maps in orientation 5 or 6 get bands of margin size: top and bottom in
		// portrait, left and right otherwise.
		if (!centered && (orientation == 6 || orientation == 5)) {
			g.setColor(16777215);
			if (width < height) {
				g.fillRect(0.0F, 0.0F, width, margin);
				g.fillRect(0.0F, height - margin - 1, width, height);
			} else {
				g.fillRect(0.0F, 0.0F, margin, height);
				g.fillRect(width - margin, 0.0F, width, height);
			}
		}
	}

	public void setMyLocation(Location2 location) {
		this.myLocation = location;
	}

	@Override
	public void run() {
		try {
			// First pass when tiles are missing: marks dragging, requests the loading repaint and
			// hands itself to AppMain.execute; a later run with dragging set takes the else branch
			// and loads.
			if (enabled2 && !dragging && needsLoading(offsetX2, offsetY2)) {
				// Tiles must be loaded first; continue in the background.
				dragging = true;
				requestRepaint(2);
				AppMain.execute(this);
			} else {
				loadTiles(offsetX2, offsetY2);
				moving = false;
				if (enabled2) {
					if (dragging) {
						requestRepaint(3);
					} else {
						requestRepaint(1);
					}
				}
				dragging = false;
			}

			// At an edge or past the map's start the next-map notice goes out; otherwise
			// pendingDraw is set for a later notifyNext.
			if (enabled2 && nextEnabled && (overflowX || overflowY || offsetX2 <= 0 || offsetY2 <= 0)) {
				notifyNext();
			} else {
				pendingDraw = true;
			}
		} catch (Exception e) {
			// On failure moving is cleared so later moves are not blocked, and the error is
			// logged.
			moving = false;
			AppLog.error(StringTable.errorMap, e);
		}
	}

	public void notifyNext() {
		// Fires at most once for each pendingDraw set by run.
		if (pendingDraw && nextEnabled) {
			requestRepaint(4);
			pendingDraw = false;
		}
	}

	public void update() {
		run();
	}

	/** Asks the view's host to repaint: 1 repaint, 2 loading, 3 loaded, 4 the next map; a plain view has no host to ask. */
	public void requestRepaint(int mode) {
	}

	@Override
	public void onTileReady() {
		requestRepaint(1);
	}

	@Override
	public boolean isOpaque() {
		return true;
	}

	public void setGroup(MapGroup group) {}

	/**
	 * Sizes the lines and marks drawn over maps for the screen's density bucket (1 for small
	 * screens, more for larger ones), with the icons of routes.
	 */
	public static void setDensity(int density) {
		// Density is at least 1; at 2, lines are 4, tracks 6 and the marker radius 12; the icons
		// are fetched again on every call.
		int d = Math.max(density, 1);
		MapStyle.lineWidth = 2 * d;
		MapStyle.trackWidth = 3 * d;
		MapStyle.markerRadius = 6 * d;
		MapStyle.endpointIcon = IconRepository.getInstance().getIcon(null, IconKind.ITEM, "endpoint.png");
		MapStyle.markerIcon = IconRepository.getInstance().getIcon(null, IconKind.ITEM, "marker.png");
	}

	/** Whether the view holds no map (before one is set, or after release). */
	public boolean isBlank() {
		return viewState == null;
	}

	/** Forgets the headings taken so far (the measuring line's). */
	public void clearHeading() {
		headingTracker.reset();
	}

	/** The view is hidden: its drawing buffer is let go (it is made again when needed). */
	public void pause() {
		releaseCache();
	}

	/** The view takes a press on the map: a drag from it moves the map. */
	@Override
	public boolean onPointerPressed(int x, int y) {
		lastTouchX = x;
		lastTouchY = y;
		return true;
	}

	@Override
	public String toString() {
		return "Map";
	}

	/**
	 * The unchecked cast lets any checked throwable leave without a throws clause; at the call
	 * site T is inferred as an unchecked type.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
