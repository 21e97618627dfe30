package lib.core.color;

/**
 * A colour with a name: its ARGB value (alpha in the top byte) and whether the user defined it
 * (a preset is not).
 */
public class ColorValue {

    public final int rgb;

    public final String name;

    public final boolean userDefined;

    /** A colour the user defined. */
    public ColorValue(int rgb, String name) {
        this(rgb, name, true);
    }

    public ColorValue(int rgb, String name, boolean userDefined) {
        this.rgb = rgb;
        this.name = name;
        this.userDefined = userDefined;
    }

    public int getRed() {
        // The mask after the shift keeps each channel in 0..255 even when the value is negative
        // (alpha of 128 or more).
        return (rgb >> 16) & 0xFF;
    }

    public int getGreen() {
        return (rgb >> 8) & 0xFF;
    }

    public int getBlue() {
        return rgb & 0xFF;
    }

    public int getAlpha() {
        // E.g. 0x80FF0000 gives alpha 128 and red 255.
        return (rgb >> 24) & 0xFF;
    }

    /** The ARGB value of the channels, each 0..255. */
    public static int toArgb(int red, int green, int blue, int alpha) {
        // A channel beyond 0..255 spills into its neighbours; an alpha of 128 or more makes the
        // result negative.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    /** The name of a colour that has none: its value as "#AARRGGBB". */
    public static String defaultName(int rgb) {
        // Always eight hex digits, negatives included, e.g. 0xFF00FF00 gives "#FF00FF00".
        return String.format("#%08X", rgb);
    }

    /**
     * Writes the colour as "rgb,name" (the value in decimal), after a ';' when the buffer holds
     * colours already.
     */
    public void appendTo(StringBuffer buf) {
        if (buf.length() > 0) {
            buf.append(';');
        }
        // The name is written as it is; a ',' or ';' in it is not escaped.
        buf.append(rgb).append(',').append(name);
    }

    /** Colours are equal when their values are: the name does not count. */
    @Override
    public boolean equals(Object other) {
        // hashCode is the value too, so it agrees with equals.
        return other instanceof ColorValue && ((ColorValue) other).rgb == rgb;
    }

    @Override
    public int hashCode() {
        return rgb;
    }
}
