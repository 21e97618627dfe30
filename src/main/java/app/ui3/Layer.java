package app.ui3;

import app.ui.CanvasGraphics;
import app.ui.DisplayController;
import gui.widgets.PointerState;

/**
 * A full-screen layer of the map screen (the 2D map, the map's controls). It is added to a
 * LayerScreen with addTo and receives the screen's input through hooks that subclasses override:
 * <ul>
 * <li>a press: onTouchDown(x, y, 0, 1) and onPointerPressed(x, y), which says whether the layer
 * takes the press (it then gets the drags and the release);</li>
 * <li>a drag: onPointerCheck(x, y); with two fingers onTouchDown/onPointerDragged(x, y, 2, i) for
 * each finger i (0, 1);</li>
 * <li>the release: onPointerReleased(x, y), release(x, y) and onPointerUp(x, y, 0, 1);</li>
 * <li>a tap (a release near its press): tap(x, y), offered from the top layer down;</li>
 * <li>keys: onKeyPressed(key) then keyPressed(key); a press held without moving:
 * onLongPressMove(x, y).</li>
 * </ul>
 * Hooks answer true when they used the input.
 */
public abstract class Layer {
	/** The start of the current press. */
	public final PointerState pointer = new PointerState();

	protected LayerScreen screen;

	private boolean pointerDown;

	private boolean visible = true;

	/** What the screen holds for this layer. */
	private final BaseLayer entry = new BaseLayer() {
		@Override
		public void paint(CanvasGraphics g) {
			if (visible) {
				Layer.this.paint(g);
			}
		}

		@Override
		public int getLayerZPosition() {
			return Layer.this.getLayerZPosition();
		}

		@Override
		public Object getTag() {
			return null;
		}

		@Override
		public void relayout() {
			Layer.this.relayout();
		}

		@Override
		public void pause() {
		}

		@Override
		public void resume() {
		}

		@Override
		public void update() {
		}

		@Override
		public boolean handleKey(int key) {
			// keyPressed is asked only when onKeyPressed didn't use the key.
			return visible && (onKeyPressed(key) || keyPressed(key));
		}

		@Override
		public boolean onKey(int key) {
			return false;
		}

		@Override
		public boolean hitTest(int x, int y) {
			if (!visible) {
				return false;
			}
			// The press start is stored for onHide, which passes it to onLongPressMove.
			pointer.startX = x;
			pointer.startY = y;
			pointerDown = true;
			// The result of onTouchDown is ignored. Only onPointerPressed decides whether the
			// layer takes the press.
			onTouchDown(x, y, 0, 1);
			return onPointerPressed(x, y);
		}

		@Override
		public boolean hitTestRect(int fromX, int fromY, int toX, int toY) {
			if (!visible) {
				return false;
			}
			pointerDown = true;
			// The non-short-circuit | makes both fingers' hooks run even when the first one used
			// the input.
			return onTouchDown(fromX, fromY, 0, 2) | onTouchDown(toX, toY, 1, 2);
		}

		@Override
		public boolean onDrag(int x, int y) {
			return visible && (onPointerCheck(x, y) | drag(x, y));
		}

		@Override
		public boolean onPointerDragged(int fromX, int fromY, int toX, int toY) {
			return visible && (Layer.this.onPointerDragged(fromX, fromY, 2, 0) | Layer.this.onPointerDragged(toX, toY, 2, 1));
		}

		@Override
		public boolean onPointerMoved(int x, int y) {
			// pointerDown is cleared before the visibility check, so a hidden layer doesn't stay
			// pressed.
			pointerDown = false;
			if (!visible) {
				return false;
			}
			// Both release hooks run, then onPointerUp. The result is true if any of them used the
			// release.
			boolean used = Layer.this.onPointerReleased(x, y) | release(x, y);
			return onPointerUp(x, y, 0, 1) | used;
		}

		@Override
		public boolean onPointerReleased(int fromX, int fromY, int toX, int toY) {
			pointerDown = false;
			return visible && (onPointerUp(fromX, fromY, 0, 2) | onPointerUp(toX, toY, 1, 2));
		}

		@Override
		public boolean onPointerClicked(int x, int y) {
			return visible && tap(x, y);
		}

		@Override
		public boolean onHide() {
			// This gets the stored press start, not the current position. After initDefaults and
			// before any press it is -1, -1.
			return visible && onLongPressMove(pointer.startX, pointer.startY);
		}
	};

	/** Puts the layer on the screen, above the layers with a smaller z, laid out at its size. */
	public void addTo(LayerScreen target) {
		screen = target;
		target.addLayer(entry);
		// screen is set first, so relayout measures the screen's size. onShow comes last and sees
		// the layer laid out.
		entry.attachTo(target);
		relayout();
		onShow();
	}

	/** Takes the layer off its screen. */
	public void removeFrom(LayerScreen target) {
		// screen stays set, so repaint and getWidth still refer to this screen.
		target.removeLayer(entry);
	}

	/** Sets the layer's defaults: shown, no press. */
	protected void initDefaults() {
		visible = true;
		pointerDown = false;
		pointer.startX = -1;
		pointer.startY = -1;
	}

	public int getWidth() {
		// Before addTo the size comes from the display.
		return screen != null ? screen.getScreenWidth() : DisplayController.instance.getDisplayWidth(0);
	}

	public int getHeight() {
		return screen != null ? screen.getScreenHeight() : DisplayController.instance.getDisplayHeight(0);
	}

	public void repaint() {
		if (screen != null) {
			screen.repaint();
		}
	}

	/** Tells the screen that the layer changed: it is painted again at once. */
	public void notifyChanged() {
		if (screen != null) {
			screen.repaintNow();
		}
	}

	public boolean isVisible() {
		return visible;
	}

	/** Hides the layer: it is not painted and takes no input. */
	public void deactivate() {
		// The layer stays on the screen. Only initDefaults sets visible back to true.
		visible = false;
		repaint();
	}

	public boolean isPointerDown() {
		return pointerDown;
	}

	/** Runs the transition on the screen. */
	public void addTransition(Transition transition) {
		if (screen != null) {
			screen.setTransition(transition, false);
		}
	}

	/** Stops the screen's running animation. */
	public void cancelAnimation() {
		if (screen != null) {
			screen.setAnimation(null);
		}
	}

	/** The game action of a key code (1 up, 2 left, 5 right, 6 down, 8 fire), else the code. */
	public int mapKeyCode(int keyCode) {
		return screen != null ? screen.mapKeyCode(keyCode) : keyCode;
	}

	public float getFlingVelocityX() {
		return screen != null ? screen.getFlingVelocityX() : 0;
	}

	public float getFlingVelocityY() {
		return screen != null ? screen.getFlingVelocityY() : 0;
	}

	// ---- what subclasses draw and receive

	public abstract void paint(CanvasGraphics g);

	/** Layers with a greater z lie above those with a smaller one. */
	public abstract int getLayerZPosition();

	/** The screen's size changed; lays the layer out again. */
	public void relayout() {
		doLayout();
	}

	public void doLayout() {
	}

	/** The layer was put on the screen. */
	public void onShow() {
	}

	public boolean onTouchDown(int x, int y, int button, int clickCount) {
		return false;
	}

	public boolean onPointerPressed(int x, int y) {
		return false;
	}

	public boolean onPointerCheck(int x, int y) {
		return false;
	}

	public boolean onPointerDragged(int x, int y, int clickCount, int mode) {
		return false;
	}

	public boolean onPointerReleased(int x, int y) {
		return false;
	}

	public boolean onPointerUp(int x, int y, int button, int clickCount) {
		return false;
	}

	public boolean onLongPressMove(int x, int y) {
		return false;
	}

	public boolean onKeyPressed(int keyCode) {
		return false;
	}

	public boolean tap(int x, int y) {
		return false;
	}

	public boolean drag(int x, int y) {
		return false;
	}

	public boolean release(int x, int y) {
		return false;
	}

	public boolean keyPressed(int keyCode) {
		return false;
	}
}
