/*
 * Hosts a z-ordered stack of layers on one canvas and routes painting, keys and pointer input
 * through it: bottom-up for painting, top-down for input. Pointer input goes to the layer captured
 * on press when there is one, otherwise down the stack until a layer reports the event handled;
 * while a transition animates, most input goes to the transition instead. A press becomes a drag
 * once it moves or lasts too long, a press within 250 ms of the last one is a double click, and
 * every press also sends a directional key chosen by which third of the screen it lands in.
 * setTransition and showAnimation start a transition whose frames are stepped from paint, each
 * frame posting its next step. onSize only marks layout stale; the next paint recomputes the tap
 * zones and relays out each layer.
 */
package app.ui3;

import app.account.DeviceInfo;
import app.gesture.PointerGestures;
import app.layer.Layer;
import app.layer.LayerHost;
import app.restaurant.core.AppLog;
import app.ui.CanvasGraphics;
import app.ui.CanvasView;
import app.ui.DisplayController;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.WidgetView;
import java.util.Iterator;
import java.util.Vector;
import javax.microedition.midlet.MIDlet;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ScreenHost;

public final class LayerScreen extends CanvasView implements ItemListener, Runnable, ScreenHost, LayerHost {
    /**
     * Kept sorted by ascending z position (see addLayer); index 0 paints first and the last
     * element gets input first.
     */
    private Vector<Layer> layers;
    /**
     * Transition that paint is stepping; cleared when it is no longer alive or after an exit
     * frame.
     */
    public Transition activeTransition;
    /**
     * Last transition passed to setTransition; gets keys while animating and is paused by
     * pauseAnimations.
     */
    private Transition currentAnimation;
    protected boolean animating;
    /**
     * Taken from setTransition's background flag; cleared when a transition ends or animations
     * pause.
     */
    protected boolean busy;
    /**
     * True until the first onSize, so the first size callback relays out even if the size is
     * unchanged.
     */
    protected boolean sized = true;
    /**
     * Set on a press within 250 ms of the previous one; the matching release then sends no move or
     * click.
     */
    private boolean doubleClick;
    /**
     * Once true, the current press counts as a drag, not a click, until handlePointerDown clears
     * it.
     */
    private boolean moved;
    /**
     * -1 while no press is tracked; both coordinates are reset in onPointerReleased's finally
     * block.
     */
    public int pressX = -1;
    public int pressY = -1;
    private long pressTime = -1;
    /**
     * Layer that accepted the current press; when set, drags, releases, clicks and zone keys go
     * only to it.
     */
    private Layer pointerLayer;
    private long lastPressTime;
    public PointerGestures gestures;
    /**
     * Set by onPointerPressed2 and cleared on release; while set, drags, zone keys and the press
     * hit test are skipped.
     */
    protected boolean pressed;
    protected int screenHeight;
    protected int screenWidth;
    protected boolean needsLayout;
    /**
     * Bounds of the middle third of the screen on each axis, used by handlePointerDown to turn a
     * tap into a direction.
     */
    private int zoneLeft;
    private int zoneRight;
    private int zoneTop;
    private int zoneBottom;
    /**
     * Layers above this one are painted over overlay transition frames; null means all BaseLayers.
     */
    private Layer anchorLayer;
    
    private static Item leftCommand = AppMain.leftSoftKey;
    private static Item rightCommand = new Item(StringTable.okLabel, 4, 2);

    /**
     * Called on each press; the release paths call resumeLayers to undo it.
     */
    private void pauseLayers() {
        Iterator it = this.layers.iterator();
        while (it.hasNext()) {
            ((Layer)it.next()).pause();
        }
    }

    private void resumeLayers() {
        Iterator it = this.layers.iterator();
        while (it.hasNext()) {
            ((Layer)it.next()).resume();
        }
    }

    private void updateLayers() {
        Iterator it = this.layers.iterator();
        while (it.hasNext()) {
            ((Layer)it.next()).update();
        }
    }

    /**
     * Paints the layers above the anchor layer bottom-up, so only they are drawn over the
     * transition frame. With no anchor set, every BaseLayer is painted.
     */
    private void paintLayersBelow(Transition anim, CanvasGraphics g) {
        Vector<Layer> vector = this.layers;
        for (int i = vector.indexOf(this.anchorLayer) + 1; i < vector.size(); ++i) {
            Object obj = vector.elementAt(i);
            if (obj instanceof BaseLayer) {
                BaseLayer layer = (BaseLayer) obj;
                layer.paint(g);
            }
        }
    }

    /**
     * Only an entering transition starts: it is attached, the screen is painted into its canvas if
     * it supplies one, then it becomes active at frame 0 and is posted to run. A null or exiting
     * transition starts nothing.
     */
    private void startTransition(Transition transition) {
        if (transition != null && transition.isEntering()) {
            transition.attach(this);
            CanvasGraphics cg = transition.prepareCanvas();
            if (cg != null) {
                paint(cg);
                transition.draw(cg);
            }
            this.activeTransition = transition;
            transition.frame = 0;
            AppMain.post(transition);
        }
    }

    /**
     * Marks the press as a drag once the pointer strays beyond the scaled threshold on either axis
     * from the press point, or once the press has lasted over 500 ms. Example with a threshold of
     * 10: press at (100,100), pointer at (108,112) gives dy -12, whose size 12 exceeds 10, so
     * moved becomes true.
     */
    private boolean updatePointerMoved(int x, int y) {
        if (this.moved) {
            return true;
        }
        int dx = this.pressX - x;
        int dy = this.pressY - y;
        int threshold = MIDlet.scaleInt(10);
        boolean exceeded = (dx < 0 ? -dx : dx) > threshold ||
                           (dy < 0 ? -dy : dy) > threshold;
        if (exceeded) {
            this.moved = true;
        } else if (System.currentTimeMillis() - this.pressTime > 500L) {
            this.moved = true;
        }
        return this.moved;
    }

    /**
     * False for a null or empty stack; otherwise true only when the topmost layer has a tag.
     */
    @Override
    public boolean hasTopLayerTag() {
        if (this.layers == null) return false;
        if (this.layers.size() <= 0) return false;
        Object obj = this.layers.lastElement();
        return obj instanceof Layer && ((Layer)obj).getTag() != null;
    }

    /**
     * Outside an animation the key goes down the stack until a layer handles it; during one it
     * goes, after mapKeyCode, only to the current animation. Any key also reports backlight level
     * 2 when a backlight level is set, and errors are logged, not thrown.
     */
    @Override
    protected void onKey(int key) {
        try {
            if (!this.animating && this.layers != null) {
                int i = this.layers.size() - 1;
                while (i >= 0) {
                    Object obj = this.layers.elementAt(i);
                    if (obj != null && ((Layer)obj).handleKey(key)) {
                        break;
                    }
                    --i;
                }
            } else if (this.currentAnimation != null) {
                this.currentAnimation.onKey(mapKeyCode(key));
            }
            if (AppMain.current != null && AppMain.current.backlight != null && AppMain.current.backlight.getLevel() != -1) {
                AppMain.current.backlight.onLevelChanged(2);
            }
        } catch (Throwable e) {
            AppLog.error("key err", e);
        }
    }

    @Override
    protected void paint(CanvasGraphics g) {
        // Layout is rebuilt lazily here after onSize; if a layer rejects the new size, this paint
        // draws nothing. relayout's finally has already cleared needsLayout, so the next paint
        // does not retry it.
        if (this.needsLayout) {
            try {
                relayout();
            } catch (IllegalArgumentException e) {
                return;
            }
        }
        // Tagged layers are skipped in the normal pass; only untagged BaseLayers paint, bottom-up.
        if (!this.animating) {
            int i = 0;
            while (i < this.layers.size()) {
                Object obj = this.layers.elementAt(i);
                if (obj instanceof BaseLayer) {
                    BaseLayer layer = (BaseLayer) obj;
                    if (layer.getTag() == null) {
                        layer.paint(g);
                    }
                }
                ++i;
            }
        }
        if (this.activeTransition != null) {
            Transition transition = this.activeTransition;
            // Each paint steps the transition once before checking whether it is still alive.
            transition.prepare();
            transition.begin();
            transition.advance();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();
            int clipY = g.getClipY();
            boolean finished = transition.finished;
            // An ended transition stops the animation: if one was running, every BaseLayer, tagged
            // or not, is painted once so the last frame shows the real screen, then the flags are
            // cleared.
            if (!transition.isAlive()) {
                if (this.animating) {
                    int i = 0;
                    while (i < this.layers.size()) {
                        Object obj = this.layers.elementAt(i);
                        if (obj instanceof BaseLayer) {
                            ((BaseLayer)obj).paint(g);
                        }
                        ++i;
                    }
                }
                this.animating = false;
                this.busy = false;
                this.activeTransition = null;
                return;
            }
            Runnable next;
            // An entering transition keeps animating and draws an enter frame; an exiting one
            // draws one exit frame and is dropped at once. For overlay transitions the layers
            // above the anchor are drawn on top.
            if (transition.isEntering()) {
                this.animating = true;
                next = transition.enterFrame(g);
                if (transition.overlay) {
                    paintLayersBelow(transition, g);
                }
            } else {
                this.animating = false;
                next = transition.exitFrame(g);
                if (transition.overlay) {
                    paintLayersBelow(transition, g);
                }
                this.activeTransition = null;
            }
            // The runnable a frame returns, if any, is posted to schedule the next step.
            if (next != null) {
                AppMain.post(next);
            }
        }
    }

    @Override
    protected void onPointerDrag(int x, int y) {
        try {
            this.updatePointerMoved(x, y);
            this.gestures.onDrag(x, y);
            // Drags are ignored while a rectangle press from onPointerPressed2 is in progress.
            if (this.pressed) {
                return;
            }
            // A live transition that handles drags takes the drag instead of any layer.
            if (this.animating) {
                Transition transition = this.activeTransition;
                if (transition != null && transition.isAlive() && this.activeTransition.handlesDrag()) {
                    this.activeTransition.onDrag(x, y);
                    return;
                }
            }
            if (this.pointerLayer != null) {
                this.pointerLayer.onDrag(x, y);
            } else {
                int i = this.layers.size() - 1;
                while (i >= 0) {
                    Object obj = this.layers.elementAt(i);
                    if (((Layer)obj).onDrag(x, y)) break;
                    --i;
                }
            }
        } catch (Exception e) {
            AppLog.error("#pointerDragged1", e);
        }
    }

    /**
     * Size falls back to the display controller when the canvas reports none yet. The tap zones
     * split each axis into thirds: on 240x320, x 80..160 and y 106..212 form the middle band.
     */
    public LayerScreen() {
        setFrameLayout(true);
        this.layers = new Vector<Layer>();
        this.screenWidth = this.getWidth();
        if (this.screenWidth <= 0) {
            this.screenWidth = DisplayController.instance.getDisplayWidth(0);
        }
        this.screenHeight = this.getHeight();
        if (this.screenHeight <= 0) {
            this.screenHeight = DisplayController.instance.getDisplayHeight(0);
        }
        this.gestures = new PointerGestures(this);
        int w = this.screenWidth / 3;
        int h = this.screenHeight / 3;
        this.zoneLeft = w;
        this.zoneRight = w * 2;
        this.zoneTop = h;
        this.zoneBottom = h * 2;
        this.setCommandListener(this);
        this.onItem(leftCommand);
        this.onItem(rightCommand);
    }

    /**
     * Recomputes the tap zones from the stored size and relays out each layer in stack order.
     * needsLayout is cleared even when a layer throws, and an IllegalArgumentException reaches the
     * caller, which is how paint skips the frame.
     */
    public void relayout() {
        int w = this.screenWidth / 3;
        int h = this.screenHeight / 3;
        this.zoneLeft = w;
        this.zoneRight = w * 2;
        this.zoneTop = h;
        this.zoneBottom = h * 2;
        try {
            for (int n = 0; n < this.layers.size(); ++n) {
                this.layers.elementAt(n).relayout();
            }
        } catch (IllegalArgumentException e) {
            throw e;
        } finally {
            this.needsLayout = false;
        }
    }

    @Override
    protected void onPointerDragged2(int fromX, int fromY, int toX, int toY) {
        try {
            if (this.pointerLayer != null) {
                this.pointerLayer.onPointerDragged(fromX, fromY, toX, toY);
            } else {
                int i = this.layers.size() - 1;
                while (i >= 0) {
                    Object obj = this.layers.elementAt(i);
                    if (((Layer)obj).onPointerDragged(fromX, fromY, toX, toY)) {
                        break;
                    }
                    --i;
                }
            }
        } catch (Exception e) {
            AppLog.error("#pointerDragged2", e);
        }
    }

    @Override
    protected void onHide2() {
        try {
            if (this.pointerLayer != null) {
                this.pointerLayer.onHide();
            } else {
                int i = this.layers.size() - 1;
                while (i >= 0) {
                    Object obj = this.layers.elementAt(i);
                    if (((Layer)obj).onHide()) break;
                    --i;
                }
            }
        } catch (Exception e) {
            AppLog.error("#pointerDragged2", e);
        }
    }

    @Override
    public void pauseAnimations() {
        this.busy = false;
        if (this.currentAnimation != null) {
            this.currentAnimation.pause();
        }
        if (this.activeTransition != null) {
            this.activeTransition.pause();
        }
    }

    @Override
    public void onPointerPressed(int x, int y) {
        try {
            this.pauseLayers();
            handlePointerDown(x, y);
        } catch (Exception e) {
            AppLog.error("#pointerPressed1", e);
        }
    }

    @Override
    protected void onPointerPressed2(int fromX, int fromY, int toX, int toY) {
        // Starts a rectangle press. It marks pressed, pauses the layers, and captures the topmost
        // layer whose hit rectangle matches. During an animation the input goes to the active
        // transition instead. A two-finger gesture is no tap: its last release is no click.
        this.pauseLayers();
        this.pressed = true;
        this.moved = true;
        this.pointerLayer = null;
        if (this.layers != null) {
            Object obj;
            if (!this.animating) {
                for (int idx = this.layers.size() - 1; idx >= 0; --idx) {
                    obj = this.layers.elementAt(idx);
                    if (((Layer) obj).hitTestRect(fromX, fromY, toX, toY)) {
                        this.pointerLayer = (Layer) obj;
                        break;
                    }
                }
            } else {
                Transition anim = this.activeTransition;
                if (anim == null) {
                    for (int idx = this.layers.size() - 1; idx >= 0; --idx) {
                        obj = this.layers.elementAt(idx);
                        if (((Layer) obj).hitTestRect(fromX, fromY, toX, toY)) {
                            this.pointerLayer = (Layer) obj;
                            return;
                        }
                    }
                } else {
                    anim.onDragged(fromX, fromY, toX, toY);
                }
            }
        }
    }

    public void clearLayers() {
        if (this.layers != null) {
            this.layers.removeAllElements();
        }
    }

    @Override
    protected void onPointerReleased(int x, int y) {
        try {
            this.updateLayers();
            this.gestures.onMove(x, y);
            if (this.pressed) {
                this.onPointerReleased2(x, y, -1, -1);
                this.pressed = false;
            } else {
                if (!this.doubleClick) {
                    if (this.pointerLayer != null) {
                        this.pointerLayer.onPointerMoved(x, y);
                    } else {
                        int i = this.layers.size() - 1;
                        while (i >= 0) {
                            Object obj = this.layers.elementAt(i);
                            if (((Layer)obj).onPointerMoved(x, y)) break;
                            --i;
                        }
                    }
                    if (this.animating && this.activeTransition != null) {
                        this.activeTransition.onMoved(x, y);
                    }
                    if (!this.updatePointerMoved(x, y)) {
                        this.handlePointerClick(x, y);
                    }
                }
                // doubleClick covers one release only; layers are resumed on this path too.
                this.doubleClick = false;
                this.resumeLayers();
                return;
            }
        } catch (Exception e) {
            AppLog.error("#pointerReleased1", e);
            return;
        } finally {
            this.pressX = -1;
            this.pressY = -1;
        }
    }

    @Override
    protected void onPointerReleased2(int fromX, int fromY, int toX, int toY) {
        try {
            this.updateLayers();
            if (this.pointerLayer != null) {
                this.pointerLayer.onPointerReleased(fromX, fromY, toX, toY);
            } else {
                int i = this.layers.size() - 1;
                while (i >= 0) {
                    Object obj = this.layers.elementAt(i);
                    if (((Layer)obj).onPointerReleased(fromX, fromY, toX, toY)) break;
                    --i;
                }
            }
            if (this.animating && this.activeTransition != null) {
                this.activeTransition.onReleased(fromX, fromY, toX, toY);
            }
            if (this.pressed) {
                this.pressed = false;
            }
            this.resumeLayers();
        } catch (Exception e) {
            AppLog.error("#pointerReleased2", e);
        }
    }

    @Override
    public void onSize(int width, int height) {
        boolean changed = DeviceInfo.instance.isReinitRequired() ||
                          this.screenWidth != width ||
                          this.screenHeight != height;
        if (this.sized || changed) {
            this.sized = false;
            this.needsLayout = true;
            this.screenWidth = width;
            this.screenHeight = height;
            this.repaint();
        }
    }

    /**
     * Inserts before the first layer with a higher z position, so the stack stays sorted and equal
     * z values keep insertion order. Example: z values [1,2,2,5] and a new layer with z 2 goes in
     * at index 3, before the 5. A layer already present is neither moved nor re-attached, but its
     * tag still goes to acceptsEvent.
     */
    public void addLayer(Layer layer) {
        if (!this.layers.contains((Object)layer)) {
            int z = layer.getLayerZPosition();
            int size = this.layers.size();
            boolean shouldAdd = true;
            for (int n = 0; shouldAdd && n < size; ++n) {
                if (this.layers.elementAt(n).getLayerZPosition() <= z) continue;
                this.layers.insertElementAt(layer, n);
                shouldAdd = false;
            }
            if (shouldAdd) {
                this.layers.addElement(layer);
            }
            if (layer instanceof BaseLayer) {
                ((BaseLayer)layer).attachTo(this);
            }
        }
        Object tag = layer.getTag();
        if (tag != null) {
            this.acceptsEvent(tag);
        }
    }

    public boolean containsLayer(Layer layer) {
        return this.layers != null ? this.layers.contains(layer) : false;
    }

    @Override
    public void onItemAction(Item item, WidgetView widget) {
        if (item == leftCommand) {
            this.onKey(-7);
        } else {
            this.onKey(-5);
        }
    }

    public boolean isBusy() {
        return this.busy;
    }

    public boolean isActiveScreen() {
        return DisplayController.instance.getCurrentDisplayable() == this;
    }

    /**
     * On low-end devices repaint requests are dropped while animating; repaintNow bypasses this.
     */
    @Override
    public final void repaint() {
        if (DeviceInfo.instance.isLowEnd()) {
            if (!this.animating) {
                super.repaint();
            }
            return;
        }
        super.repaint();
    }

    /**
     * Routed like the other pointer events: captured layer first, else down the stack until one
     * handles it.
     */
    protected void handlePointerClick(int fromX, int fromY) {
        try {
            if (this.pointerLayer != null) {
                this.pointerLayer.onPointerClicked(fromX, fromY);
            } else {
                int i = this.layers.size() - 1;
                while (i >= 0) {
                    Object obj = this.layers.elementAt(i);
                    if (((Layer)obj).onPointerClicked(fromX, fromY)) break;
                    --i;
                }
            }
        } catch (Exception e) {
            AppLog.error("#pointerClicked1", e);
        }
    }

    /**
     * Sends the zone keys from handlePointerDown. Ignored during a rectangle press; during an
     * animation or with no layers it goes only to currentAnimation, and if that handles it the
     * coming release counts as a double click, so no click follows.
     */
    protected void dispatchKey(int key) {
        if (this.pressed) {
            return;
        }
        if (this.animating || this.layers == null) {
            if (this.currentAnimation != null && this.currentAnimation.onKey(key)) {
                this.doubleClick = true;
            }
            return;
        }
        if (this.pointerLayer != null) {
            this.pointerLayer.onKey(key);
        } else {
            int i = this.layers.size() - 1;
            while (i >= 0) {
                Object obj = this.layers.elementAt(i);
                if (((Layer)obj).onKey(key)) break;
                --i;
            }
        }
    }

    @Override
    public boolean hasAnimation() {
        return this.activeTransition != null;
    }

    /**
     * Returns true only when a layer's hitTest accepts the press. A press within 250 ms of the
     * last one stops before hit testing and the zone key, though the press point and time are
     * still stored for the drag check.
     */
    public boolean handlePointerDown(int fromX, int fromY) {
        this.moved = false;
        this.gestures.onStart(fromX, fromY);
        if (this.pressed) {
            return false;
        }
        boolean accepted = false;
        long now = System.currentTimeMillis();
        this.doubleClick = now - this.lastPressTime < 250L;
        this.lastPressTime = now;
        this.pointerLayer = null;
        if (this.layers != null) {
            this.pressX = fromX;
            this.pressY = fromY;
            this.pressTime = System.currentTimeMillis();
            if (this.doubleClick) {
                return false;
            }
            Object obj = null;
            if (!this.animating) {
                int i = this.layers.size() - 1;
                while (i >= 0) {
                    obj = this.layers.elementAt(i);
                    if (((Layer)obj).hitTest(fromX, fromY)) {
                        this.pointerLayer = (Layer)obj;
                        accepted = true;
                        break;
                    }
                    --i;
                }
            } else if (this.activeTransition != null) {
                this.activeTransition.onPointerDown(fromX, fromY);
            }
            if (AppMain.current != null && AppMain.current.backlight != null && AppMain.current.backlight.getLevel() != -1) {
                AppMain.current.backlight.onLevelChanged(2);
            }
            // Map the tapped screen zone to a game action: left, right, up, down or fire.
            int direction = 2;
            // Example on 240x320: x 200, y 150 gives direction 5; x 200, y 50 returns with no key.
            if (fromX >= this.zoneLeft) {
                if (fromX > this.zoneRight) {
                    direction = 5;
                } else {
                    direction = 0;
                }
            }
            // Side columns count only in the middle vertical band. The middle column gives 1 above
            // it, 6 below it, or stays 0, which is sent as key 8.
            if (direction == 0) {
                if (fromY < this.zoneTop) {
                    direction = 1;
                } else if (fromY > this.zoneBottom) {
                    direction = 6;
                }
            } else if (fromY < this.zoneTop || fromY > this.zoneBottom) {
                return false;
            }
            if (direction != 0) {
                this.dispatchKey(direction);
            } else {
                this.dispatchKey(8);
            }
            return accepted;
        }
        return false;
    }

    /**
     * An absent layer leaves the stack unchanged, but its tag still goes to acceptsItem.
     */
    public void removeLayer(Layer layer) {
        this.layers.removeElement(layer);
        Object tag = layer.getTag();
        if (tag != null) {
            this.acceptsItem(tag);
        }
    }

    @Override
    public final void repaintNow() {
        super.repaint();
    }

    /**
     * Ignored when the transition is already active, or when a new non-null one arrives while
     * another is animating. Otherwise the old state is cleared and the new one is unpaused and
     * started; null clears the state and starts nothing.
     */
    public void setTransition(Transition transition, boolean background) {
        if (this.activeTransition == transition ||
                (this.animating && transition != null)) {
            return;
        }
        this.animating = false;
        this.activeTransition = null;
        this.currentAnimation = transition;
        this.busy = background;
        if (this.currentAnimation != null) {
            this.currentAnimation.paused = false;
            this.startTransition(this.currentAnimation);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.clearLayers();
    }

    public Object getCurrentAnimation() {
        return this.currentAnimation;
    }

    @Override
    public int getScreenHeight() {
        return this.screenHeight;
    }

    @Override
    public int getScreenWidth() {
        return this.screenWidth;
    }

    /**
     * On an empty stack lastElement throws instead of returning null.
     */
    public Layer getTopLayer() {
        return this.layers != null ? this.layers.lastElement() : null;
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    public int getLayerZPosition() {
        return 2;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    /**
     * Sets the anchor used by paintLayersBelow, then starts the transition as setTransition does,
     * not in the background.
     */
    @Override
    public void showAnimation(Object transitionObj, Layer anchor) {
        this.anchorLayer = anchor;
        this.setTransition((Transition)transitionObj, false);
    }

    @Override
    public void run() {
        this.repaint();
    }

    /**
     * Leaves the anchor from the last showAnimation in place.
     */
    @Override
    public void setAnimation(Object transitionObj) {
        this.setTransition((Transition)transitionObj, false);
    }

}
