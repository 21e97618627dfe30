package app.map2;

import app.restaurant.core.ItemList;

/**
 * Map scaling modes with flags for filling width/height, crop behavior, and tile size.
 */
public final class ScaleMode {
    /**
     * REGISTRY is declared before the constants so it already exists when each constructor adds
     * itself; reordering these lines would make the constructors fail.
     */
    private static ItemList<ScaleMode> REGISTRY = new ItemList<>();
    public static final ScaleMode ON = new ScaleMode("true", true, false, 512, true);
    public static final ScaleMode SCALE = new ScaleMode("scale", false, true, 512, true);
    public static final ScaleMode NONE = new ScaleMode("none", false, true, 256, false);

    private String name;
    private boolean fillWidth;
    private boolean fillHeight;
    private int size;
    private boolean cropToFit;

    /**
     * Creates a new scale mode and registers it.
     */
    private ScaleMode(String name, boolean fillWidth, boolean fillHeight, int size,
            boolean cropToFit) {
        REGISTRY.add(this);
        this.name = name;
        this.fillWidth = fillWidth;
        this.fillHeight = fillHeight;
        this.size = size;
        this.cropToFit = cropToFit;
    }

    /**
     * Finds a scale mode by name, defaulting to NONE.
     */
    public static ScaleMode fromName(String name) {
        // The first registered match wins, in declaration order ON, SCALE, NONE.
        for (ScaleMode scaleMode : REGISTRY) {
            if (scaleMode.matchesName(name))
                return scaleMode;
        }

        // Unknown and null names both fall back to NONE, so fromName never returns null.
        return NONE;
    }

    /**
     * Checks if the scale mode name matches a string.
     */
    public boolean matchesName(String name) {
        // Matching ignores case, so "TRUE" and "Scale" find ON and SCALE.
        return name != null && name.equalsIgnoreCase(this.name);
    }

    /**
     * Returns the base tile size for this mode.
     */
    public int getSize() {
        return size;
    }

    /**
     * Returns the scale mode name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns whether width should be filled.
     */
    public boolean isFillWidth() {
        return fillWidth;
    }

    /**
     * Returns whether height should be filled.
     */
    public boolean isFillHeight() {
        return fillHeight;
    }

    /**
     * Returns whether tiles should be cropped to fit.
     */
    public boolean isCropToFit() {
        return cropToFit;
    }
}
