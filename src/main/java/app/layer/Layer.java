package app.layer;

/**
 * One layer of a layered screen (a LayerHost). The screen keeps its layers ordered by z and offers
 * input from the top layer down: each input method answers true when the layer used the input, so
 * the layers below don't get it.
 */
public interface Layer {

    /** Layers with a greater z lie above those with a smaller one. */
    int getLayerZPosition();

    /** An Android view shown with the layer, or null. */
    Object getTag();

    /** The screen's size changed. */
    void relayout();

    /** Called when a press begins. */
    void pause();

    /** Called when a release ends the press. */
    void resume();

    /** Called before a release is handled. */
    void update();

    /** A key pressed on the device. */
    boolean handleKey(int key);

    /** A game key (1 up, 2 left, 5 right, 6 down, 8 fire) from a tap on the screen's grid. */
    boolean onKey(int key);

    /** Whether the press at x, y hits this layer; the layer then gets the input until release. */
    boolean hitTest(int x, int y);

    /** Whether a press of the rectangle between the two points hits this layer. */
    boolean hitTestRect(int fromX, int fromY, int toX, int toY);

    boolean onDrag(int x, int y);

    boolean onPointerDragged(int fromX, int fromY, int toX, int toY);

    /** The pointer was released at x, y. */
    boolean onPointerMoved(int x, int y);

    /** A rectangle press was released. */
    boolean onPointerReleased(int fromX, int fromY, int toX, int toY);

    /** A short tap at x, y. */
    boolean onPointerClicked(int x, int y);

    boolean onHide();
}
