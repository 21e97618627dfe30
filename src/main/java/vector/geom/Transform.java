package vector.geom;

import android.graphics.Matrix;

/**
 * An affine transform of the drawing, kept as a matrix.
 */
public class Transform {

    private final Matrix matrix;

    public Transform(Matrix matrix) {
        // Keeps the matrix given; later changes to it show here.
        this.matrix = matrix;
    }

    public Matrix getMatrix() {
        return matrix;
    }
}
