package app.map2;

/**
 * Hears a map layer; the layers of this tree hand out none.
 */
public interface LayerListener {
}
