package gui.widgets;

/**
 * A button with an icon (a second icon while pressed); it shows the icon's name as its label. A
 * toggle button keeps its pressed state between taps.
 */
public class ImageButton extends ButtonBase {
	private final String icon;
	private final String pressedIcon;
	private final boolean toggle;
	private final Object tag;
	private boolean pressed;

	public ImageButton(int id, String icon, String pressedIcon, boolean toggle, Object tag, boolean pressed) {
		super(id);
		this.icon = icon;
		this.pressedIcon = pressedIcon;
		this.toggle = toggle;
		this.tag = tag;
		this.pressed = pressed;
	}

	@Override
	public boolean onClick() {
		if (toggle) {
			// Only a toggle flips its state; the tap is still left to the bar (false).
			pressed = !pressed;
		}
		return false;
	}

	/** The icon's name without its folder, extension and variant, e.g. "search" for "search_a.svg". */
	@Override
	protected String getLabel() {
		// pressedIcon is used only while pressed and when set; e.g. "search_a.svg" gives
		// "search_a", then "search".
		String name = pressed && pressedIcon != null ? pressedIcon : icon;
		int end = name.indexOf('.');
		// A dot at index 0 is not taken as an extension, so the name is kept whole.
		name = end > 0 ? name.substring(0, end) : name;
		int variant = name.indexOf('_');
		return variant > 0 ? name.substring(0, variant) : name;
	}

	@Override
	protected int getColor() {
		return pressed ? 0xE0A0C8F0 : super.getColor();
	}
}
