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

    /** Draws the current frame. */
    public void draw(CanvasGraphics g) {
    }

    /** The time of the animations' current frame (ms), 0 before the first. */
    private static long frameTime;

    /** Called before each frame: a paused transition goes on. */
    public void prepare() {
        this.paused = false;
        if (this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
        }
    }

    /** Starts a new frame of the animations: currentTime answers its time until the next. */
    public static void begin() {
        frameTime = System.currentTimeMillis();
    }

    /** The time of the current frame, the same for every animation drawn in it. */
    public static long currentTime() {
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
        return this;
    }

    /** Draws the last frame and ends the transition. */
    public Runnable exitFrame(CanvasGraphics g) {
        draw(g);
        this.finished = true;
        return null;
    }

    public void pause() {
        this.paused = true;
    }

    @Override
    public void run() {
        if (!this.paused && this.screen != null) {
            this.screen.repaintNow();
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
