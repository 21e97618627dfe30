package gui.widgets;

import android.app.ProgressDialog;
import android.graphics.Rect;

import javax.microedition.midlet.MIDlet;

import app.ui.CanvasGraphics;
import app.ui.DisplayController;
import app.ui3.AppMain;
import app.ui3.Layer;
import app.ui3.LayerScreen;
import shared.onyx.microedition.lcdui.TouchInterceptor;

/**
 * The display of the map screen: its canvas (the program's main screen, a LayerScreen), whether
 * the soft keys are offered, and whether 3D maps must be drawn flat.
 */
public class Display {
	/**
	 * The one Display; getInstance always returns it, and with it the same Canvas.
	 */
	private static final Display instance = new Display();

	/** 3D maps are drawn flat (the device can't draw them in perspective). */
	public static boolean forceFlat;

	private static ProgressDialog progress;

	private final Canvas canvas = new Canvas();
	private boolean softKeysEnabled = true;

	public static Display getInstance() {
		return instance;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public void setSoftKeysEnabled(boolean enabled) {
		softKeysEnabled = enabled;
	}

	/**
	 * Shows the text with a busy mark over the screen while visible is set (on the UI thread);
	 * false takes it away.
	 */
	public static void showProgress(final boolean visible, final String text) {
		// The dialog is made and removed only on the UI thread; each call first drops any dialog
		// showing, so at most one is up.
		DisplayController.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progress != null) {
					progress.dismiss();
					progress = null;
				}
				if (visible) {
					progress = new ProgressDialog(MIDlet.getInstance());
					progress.setMessage(text);
					// Not cancelable, so only a later call with visible false takes it away.
					progress.setCancelable(false);
					progress.show();
				}
			}
		});
	}

	/** The main screen as it stands now. */
	public static Main getMain() {
		// A new Main on each call, with the viewport of that moment; without a current app the
		// Rect is empty and invalidate does nothing.
		return new Main(AppMain.current != null ? AppMain.current.canvas : null);
	}

	/** The main screen: its area and a way to draw it again. */
	public static class Main {
		private final LayerScreen screen;
		public final Rect viewport;

		Main(LayerScreen screen) {
			this.screen = screen;
			viewport = screen == null ? new Rect() : new Rect(0, 0, screen.getScreenWidth(), screen.getScreenHeight());
		}

		public void invalidate() {
			if (screen != null) {
				screen.repaint();
			}
		}
	}

	/**
	 * The canvas the maps are drawn on: in perspective (3D) or flat, and with an interceptor that
	 * sees the taps before the map's layers (a layer above them all).
	 */
	public static class Canvas {
		private boolean perspective;
		private TouchInterceptor interceptor;
		private final Layer interceptLayer = new Layer() {
			@Override
			public void paint(CanvasGraphics g) {
			}

			@Override
			public int getLayerZPosition() {
				// Z position 100 keeps this layer above the map's layers.
				return 100;
			}

			@Override
			public boolean tap(int x, int y) {
				// With no interceptor set the tap is not taken here.
				return interceptor != null && interceptor.tap(x, y);
			}
		};
		private LayerScreen attachedTo;

		public void setPerspective(boolean perspective) {
			this.perspective = perspective;
		}

		public void setTouchInterceptor(TouchInterceptor interceptor) {
			this.interceptor = interceptor;
			LayerScreen screen = AppMain.current != null ? AppMain.current.canvas : null;
			// The layer is added once per screen, and again when the current screen changes; with
			// no current screen it is not added until a later call finds one.
			if (screen != null && screen != attachedTo) {
				interceptLayer.addTo(screen);
				attachedTo = screen;
			}
		}
	}
}
