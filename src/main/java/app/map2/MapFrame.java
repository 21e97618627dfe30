package app.map2;

/**
 * The map layer that map views, tracks and POI panes are drawn in.
 */
public interface MapFrame {
}
