package app.map2;

import javax.microedition.midlet.MIDlet;

import app.core.ImageLoader;
import app.restaurant.core.AppLog;
import app.ui.Bitmap2;
import app.ui.CanvasGraphics;
import app.ui.Overlay;
import app.ui3.Transition;
import base.common.util.ImageFactory;

/**
 * What the map layer shows instead of the map: while a map loads, a logo with the map's name
 * (label) and a turning mark (spinning) or a waiting text; when the map changes its scale, a
 * picture of the old map enlarged or shrunk to the new scale (startZoom, an animation that the
 * layer runs: onTransition); and during a pinch, that picture scaled by the fingers, from which
 * the release picks the level to show (baseZoom, as MapLayer2D.zoomByStep takes it). busy is
 * set while a picture stands for the map.
 */
public class ProgressLogo implements Overlay {
	/** A picture stands for the map (zoom animation or pinch). */
	public boolean busy;
	/** The level (or, below 0, the zoom-out factor on the first level) a pinch picked. */
	public int baseZoom;
	/** The zoom factor when the pinch began. */
	public int zoomFactor = 1;
	/** The picture of the map last drawn; MapView.renderToImage draws into it. */
	public final MapProgress progress = new MapProgress();

	private Bitmap2 logo;
	private int width;
	private int height;
	private boolean enabled;
	private String icon;
	private String label;
	private boolean spinning;
	private boolean waiting;
	private int zoomStep = 1;
	private Runnable onDone;
	private Transition animation;
	private Bitmap2 picture;
	private float scale = 1;
	private float[] factors;
	private final float[] startX = new float[2];
	private final float[] startY = new float[2];
	private final float[] nowX = new float[2];
	private final float[] nowY = new float[2];
	private final boolean[] fingers = new boolean[2];

	/** The map as it was last drawn: its picture (indices) drawn again while the map can't be. */
	public class MapProgress {
		public Bitmap2 indices;

		public void paint(CanvasGraphics g) {
			if (indices != null) {
				g.drawBitmapAligned(indices, 0, 0, 20);
			}
		}
	}

	/** The logo image (a file) and label for a screen of width x height. */
	public ProgressLogo(String image, String label, int width, int height) {
		this.label = label;
		try {
			logo = ImageLoader.load(image, false);
		} catch (RuntimeException e) {
			AppLog.warn("Logo " + image + ": " + e);
		}
		// This also makes the picture buffer for the size.
		resize(width, height);
	}

	/** Runs an animation of the overlay; the layer puts it on its screen. */
	public void onTransition(Transition transition) {
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void draw(CanvasGraphics g) {
		paint(g);
	}

	/** The map's icon and name shown while it loads; null for none. */
	public void setLabel(String icon, String text) {
		this.icon = icon;
		this.label = text;
	}

	/** The map's zoom step (its factors come in multiples of it). */
	public void setZoomStep(int step) {
		// Steps below 1 become 1, so the factor shown during a pinch is never 0.
		zoomStep = Math.max(step, 1);
	}

	public void setSpinning(boolean spinning) {
		this.spinning = spinning;
	}

	/** No map is there yet: the waiting text shows. */
	public void setWaiting(boolean waiting) {
		this.waiting = waiting;
	}

	/** Runs at the end of an animation or pinch. */
	public void setOnDone(Runnable done) {
		onDone = done;
	}

	public boolean hasAnimation() {
		return animation != null;
	}

	/** The map is loaded: no more turning or waiting. */
	public void finishLoading() {
		spinning = false;
		waiting = false;
	}

	/** Shows the picture growing from one scale to another (a ratio over 1 zooms in). */
	public void startZoom(Bitmap2 snapshot, float from, final float to) {
		picture = snapshot;
		scale = from;
		final float start = from;
		animation = new Transition(0, 0, 0, 0, 20, 300, 2, true) {
			private long begun;

			@Override
			public void drawFrame(CanvasGraphics g) {
				// The clock starts at the first frame, not when the animation is made, so a late
				// first frame skips none of the zoom.
				if (begun == 0) {
					begun = now();
				}
				// A negative value from progressCurve stops the animation. This frame still paints
				// with the last scale.
				float t = progressCurve((now() - begun) / (float) duration);
				if (t < 0) {
					stop();
				} else {
					// Linear between the scales. From 0.5 to 1 at t = 0.4 gives 0.7.
					scale = start + (to - start) * t;
				}
				paint(g);
			}

			@Override
			public Runnable onFinish() {
				// ended runs before super's onFinish, so the picture is cleared and onDone has run
				// first.
				ended();
				return super.onFinish();
			}
		};
		onTransition(animation);
	}

	/** A pinch begins on the picture of the map; factors are the scales of the map's levels. */
	public void startPinch(Bitmap2 snapshot, float[] factors) {
		picture = snapshot;
		this.factors = factors;
		scale = 1;
		// Both fingers must be seen again before the scale changes.
		fingers[0] = fingers[1] = false;
	}

	/** Whether a drag of the fingers starts a pinch (none runs yet). */
	public boolean isPinchStart(int x, int y, int clickCount, int mode) {
		// At least two pointers, and no zoom or pinch picture already shown.
		return clickCount >= 2 && picture == null;
	}

	/** A finger (mode 0 or 1) of the pinch is at (x, y). */
	public void onPointerDown(int x, int y, int clickCount, int mode) {
		// Pointers other than 0 and 1 are ignored.
		if (mode == 0 || mode == 1) {
			startX[mode] = nowX[mode] = x;
			startY[mode] = nowY[mode] = y;
			fingers[mode] = true;
		}
	}

	/** A finger of the pinch moved: the picture scales with the fingers' distance. */
	public void onPointerDragged(int x, int y, int clickCount, int mode) {
		if (!enabled || factors == null || (mode != 0 && mode != 1)) {
			return;
		}
		// A finger first seen in a drag is taken as put down there, so a missed down event doesn't
		// stall the pinch.
		if (!fingers[mode]) {
			onPointerDown(x, y, clickCount, mode);
		}
		nowX[mode] = x;
		nowY[mode] = y;
		// Measured against where the fingers started. Fingers 100 px apart moving to 150 px give
		// scale 1.5. Until both are down and apart, the scale stays.
		double from = Math.hypot(startX[1] - startX[0], startY[1] - startY[0]);
		if (fingers[0] && fingers[1] && from > 0) {
			scale = (float) (Math.hypot(nowX[1] - nowX[0], nowY[1] - nowY[0]) / from);
		}
	}

	/** The pinch ends: baseZoom gets the level nearest to the scale shown. */
	public void onPointerUp(int x, int y, int button, int clickCount) {
		if (factors != null) {
			// Without factors, as after a zoom animation, baseZoom keeps its value.
			baseZoom = pickLevel();
		}
		// Drags are ignored from here until the overlay is enabled again.
		enabled = false;
		ended();
	}

	/**
	 * The level whose scale (against the map shown) comes nearest to the pinched one; beyond the
	 * first level, a zoom-out factor of 2 to 7 on it (negative).
	 */
	private int pickLevel() {
		// The pinch is relative to the view's zoom factor: scale 2 at zoom factor 2 wants 1. A
		// factor below 1 counts as 1.
		double wanted = scale / Math.max(zoomFactor, 1);
		int best = baseZoom;
		double nearest = Double.MAX_VALUE;
		for (int i = 0; i < factors.length; i++) {
			// Compared as logarithms, so twice and half a factor are equally far from it.
			double d = Math.abs(Math.log(factors[i]) - Math.log(wanted));
			// Factors of 0 or below are skipped. With no positive factor, the previous baseZoom
			// stays.
			if (factors[i] > 0 && d < nearest) {
				nearest = d;
				best = i;
			}
		}
		// Zooming out past the first level counts only below 1/1.5 of its scale. With factors[0] =
		// 1, wanted 0.3 gives round(3.33) = 3, so -3; wanted 0.6 gives -2. The factor is capped at
		// 7.
		if (best == 0 && wanted < factors[0] / 1.5) {
			int factor = Math.round((float) (factors[0] / wanted));
			return factor >= 2 ? -Math.min(factor, 7) : 0;
		}
		return best;
	}

	private void ended() {
		// Everything is reset before onDone runs, so paint shows the logo again and onDone may
		// start another zoom.
		animation = null;
		picture = null;
		factors = null;
		scale = 1;
		busy = false;
		if (onDone != null) {
			onDone.run();
		}
	}

	public void paint(CanvasGraphics g) {
		int color = g.getColor();
		if (picture != null) {
			g.setColor(0xFFDDDDDD);
			g.fillRect(0, 0, width, height);
			// The picture is scaled about the middle of the screen.
			int w = (int) (picture.getWidth() * scale);
			int h = (int) (picture.getHeight() * scale);
			g.drawScaledImage(picture, (width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2, true);
			if (factors != null) {
				g.setColor(0xFF333333);
				// Shown to one decimal. Scale 1.26 with step 2 gives round(25.2) / 10 = 2.5, so
				// "x2.5".
				g.drawString("x" + Math.round(scale * zoomStep * 10) / 10f, width / 2, MIDlet.scaleInt(8), 17);
			}
		} else {
			g.setColor(0xFFFFFFFF);
			g.fillRect(0, 0, width, height);
			if (logo != null) {
				g.drawBitmapAligned(logo, width / 2, height / 2, 3);
			}
			g.setColor(0xFF333333);
			// A label wins over the waiting text. With neither, no text is drawn.
			String text = label != null ? label : waiting ? MapState.loadingMessage : null;
			if (text != null) {
				g.drawString(text, width / 2, height / 2 + MIDlet.scaleInt(40), 17);
			}
			if (spinning) {
				int r = MIDlet.scaleInt(12);
				// The arc's start moves one degree every 5 ms, a full turn in 1.8 s. It only moves
				// when the overlay is repainted.
				int start = (int) (System.currentTimeMillis() / 5 % 360);
				g.strokeArc(width / 2 - r, height / 2 + MIDlet.scaleInt(70), 2 * r, 2 * r, start, 270);
			}
		}
		g.setColor(color);
	}

	/** The screen's size changed: the picture buffer follows it. */
	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
		// The buffer is made again only for a positive size that differs from it. A zero size
		// keeps the old buffer.
		if (width > 0 && height > 0 && (progress.indices == null || progress.indices.getWidth() != width
				|| progress.indices.getHeight() != height)) {
			progress.indices = ImageFactory.create(width, height, false);
		}
	}
}
