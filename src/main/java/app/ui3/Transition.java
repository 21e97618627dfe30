package app.ui3;

import app.ui.CanvasGraphics;

/**
 * An animation a LayerScreen runs over its layers. Each repaint of the screen draws one frame;
 * after it the transition posts itself through AppMain.post and, when run, repaints the screen for
 * the next frame (with repaintNow, which low-end devices don't drop while animating), until it is
 * finished or paused. Subclasses draw the frames and may take the input that arrives meanwhile.
 */
public class Transition implements Runnable {
    /** Frames drawn since the start. */
    public int frame;
    /** Set when the animation has ended; the screen then drops it. */
    public boolean finished;
    /** Whether the screen paints its layers over each frame. */
    public boolean overlay;
    /** A paused transition asks for no more frames until the screen paints again (on resume). */
    public boolean paused;
    /** When the first frame was drawn (ms), 0 before. */
    protected long startTime;
    protected LayerScreen screen;
    /** The part of the screen the frames cover; a width of 0 means all of it. */
    protected int left, top, width, height;
    /** The time between frames (ms) and how long the animation's curve runs (ms). */
    protected int frameDelay, duration;
    /** The curve's shape: 1 even, 2 slowing down towards its end. */
    protected int curve = 2;

    /**
     * The defaults: width 0 covers the whole screen, frameDelay 0 asks for the next frame at once,
     * and curve 2 applies.
     */
    public Transition() {
    }

    /**
     * A transition over the area (x, y, w, h; w 0 for the whole screen), drawing a frame every
     * frameTime ms along a curve of the given shape that lasts duration ms; with overlay the
     * screen paints its layers over each frame.
     */
    public Transition(int x, int y, int w, int h, int frameTime, int duration, int curve, boolean overlay) {
        this.left = x;
        this.top = y;
        this.width = w;
        this.height = h;
        this.frameDelay = frameTime;
        this.duration = duration;
        this.curve = curve;
        this.overlay = overlay;
    }

    /** Only an entering transition is started; a leaving one draws one last frame. */
    public boolean isEntering() {
        return true;
    }

    public boolean isAlive() {
        return !this.finished;
    }

    public void attach(LayerScreen screen) {
        this.screen = screen;
    }

    /**
     * A canvas of its own that the screen paints its contents into before the first frame, or
     * null when the frames are drawn straight on the screen.
     */
    public CanvasGraphics prepareCanvas() {
        return null;
    }

    /** Draws the current frame (in its area). */
    public void draw(CanvasGraphics g) {
        if (width > 0) {
            // A width of 0 or less sets no clip, so the frame draws on the whole screen.
            g.setClip(left, top, width, height);
        }
        drawFrame(g);
    }

    /** Draws one frame of the animation; a subclass calls stop when it is done. */
    public void drawFrame(CanvasGraphics g) {
    }

    /** Ends the animation after the frame being drawn. */
    public void stop() {
        this.finished = true;
    }

    /** The time of the current frame (ms). */
    public long now() {
        return currentTime();
    }

    /**
     * Where the curve stands at the share t (0 to 1) of its duration, from 0 to 1; -1 once it
     * has ended (t over 1).
     */
    public float progressCurve(float t) {
        // Callers must check for -1 before using the result as a position. A t below 0 counts as
        // 0.
        if (t > 1) {
            return -1;
        }
        t = Math.max(t, 0);
        // At t 0.5, curve 1 gives 0.5 and any other curve gives 1 - 0.25 = 0.75.
        return curve == 1 ? t : 1 - (1 - t) * (1 - t);
    }

    /** A curve that starts and ends slowly, from 0 to 1 over t 0 to 1; -1 once it has ended. */
    public float easeCurve(float t) {
        if (t > 1) {
            return -1;
        }
        t = Math.max(t, 0);
        // At t 0.25 this gives 0.0625 * 2.5 = 0.15625. At t 0.5 it gives 0.5.
        return t * t * (3 - 2 * t);
    }

    /** The animation ended; returns what to post next: itself, so that the screen drops it. */
    public Runnable onFinish() {
        this.finished = true;
        return this;
    }

    /** The last frame was drawn; returns what to post next (the finish). */
    public Runnable onEnd(CanvasGraphics g) {
        return onFinish();
    }

    /** The time of the animations' current frame (ms), 0 before the first. */
    private static long frameTime;

    /** Called before each frame: a paused transition goes on. */
    public void prepare() {
        this.paused = false;
        // startTime is set only on the first prepare, from the wall clock, not from frameTime.
        if (this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
        }
    }

    /** Starts a new frame of the animations: currentTime answers its time until the next. */
    public static void begin() {
        // frameTime is static, so all transitions drawn in one frame share its time.
        frameTime = System.currentTimeMillis();
    }

    /** The time of the current frame, the same for every animation drawn in it. */
    public static long currentTime() {
        // Before any begin, this falls back to the wall clock.
        return frameTime == 0 ? System.currentTimeMillis() : frameTime;
    }

    public void advance() {
        ++this.frame;
    }

    /**
     * Draws a frame; returns what to post for the next one: the transition itself, also after its
     * last frame, so that the screen paints once more, drops it and gives the input back.
     */
    public Runnable enterFrame(CanvasGraphics g) {
        draw(g);
        // After stop, the current frame is still drawn, then onEnd decides what to post.
        return finished ? onEnd(g) : this;
    }

    /** Draws the last frame and ends the transition. */
    public Runnable exitFrame(CanvasGraphics g) {
        draw(g);
        this.finished = true;
        // Returning null posts nothing, so no further frame is asked for.
        return null;
    }

    public void pause() {
        this.paused = true;
    }

    /** Asks for the next frame: after the time between frames, when the transition has one. */
    @Override
    public void run() {
        // A paused or unattached transition asks for no frame. prepare clears paused.
        if (!this.paused && this.screen != null) {
            // A finished transition repaints at once, so the screen sees finished and drops it.
            if (frameDelay > 0 && !finished) {
                final LayerScreen target = this.screen;
                target.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        target.repaintNow();
                    }
                }, frameDelay);
            } else {
                this.screen.repaintNow();
            }
        }
    }

    /** A key while the transition runs; true when used. */
    public boolean onKey(int key) {
        return false;
    }

    public void onPointerDown(int x, int y) {
    }

    /** Whether drags go to the transition instead of the layers. */
    public boolean handlesDrag() {
        return false;
    }

    public void onDrag(int x, int y) {
    }

    public void onDragged(int fromX, int fromY, int toX, int toY) {
    }

    public void onMoved(int x, int y) {
    }

    public void onReleased(int fromX, int fromY, int toX, int toY) {
    }
}
