package vector.geom;

/**
 * A vector shape made of paths.
 */
public interface Shape {

    /**
     * The paths the shape is made of.
     */
    Iterable<ShapePath> getPaths();

    /** True if each path draws itself (ShapePath.draw) rather than being drawn as a plain path. */
    boolean usesCustomDrawing();
}
