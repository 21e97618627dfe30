package lib.common.util;

/**
 * A set of icons by name (the map icons, the status icons, ...), at a size and, where the icon
 * carries it, with a caption.
 */
public class IconSet {
	public static final IconSet mapIcons = new IconSet("map");

	public final String name;
	public final int width;
	public final int height;
	public final String caption;

	public IconSet(String name) {
		// Zero width and height and no caption until sized or withCaption is used.
		this(name, 0, 0, null);
	}

	private IconSet(String name, int width, int height, String caption) {
		this.name = name;
		this.width = width;
		this.height = height;
		this.caption = caption;
	}

	/** The set's icons at that size. */
	public IconSet sized(int width, int height) {
		// Returns a new set and never changes this one, so shared sets such as mapIcons stay as
		// they are.
		return new IconSet(name, width, height, caption);
	}

	/** The set's icons with the caption drawn into them. */
	public IconSet withCaption(String caption) {
		return new IconSet(name, width, height, caption);
	}

	/** The icons of the navigation arrows. */
	public static final IconSet navIcons = new IconSet("nav");
}
