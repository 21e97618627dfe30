package vector.geom;

import android.graphics.Shader;

/**
 * How a shape is filled: a plain colour, or the shader (a gradient or pattern) it holds.
 */
public class Fill {

    /**
     * Nothing here sets it; while null, the shape fills with the plain colour.
     */
    private Shader shader;

    /** The shader to fill with; null fills with the plain colour. */
    public Shader getShader() {
        return shader;
    }
}
