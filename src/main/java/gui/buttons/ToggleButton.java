package gui.buttons;

import gui.widgets.BarItem;

/**
 * A button of the bar with state flags (e.g. 2 centred on the position, 64 heading up): its
 * colour and a mark after its label show the flags 2 and 64.
 */
public class ToggleButton extends BarItem {
	private final String icon;
	private final String label;
	private int flags;

	public ToggleButton(int id, String icon, String label, int flags, boolean visible) {
		super(id);
		this.icon = icon;
		this.label = label;
		this.flags = flags;
		setVisible(visible);
	}

	public boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	public void setFlag(int flag) {
		flags |= flag;
	}

	public void clearFlag(int flag) {
		flags &= ~flag;
	}

	@Override
	protected String getLabel() {
		// Without a label the icon name serves as the text.
		String text = label != null ? label : icon;
		// Flag 64 wins over flag 2 when both are set, for the mark and for the colour.
		if (hasFlag(64)) {
			return text + " ^";
		}
		return hasFlag(2) ? text + " +" : text;
	}

	@Override
	protected int getColor() {
		if (hasFlag(64)) {
			return 0xE080B0F0;
		}
		return hasFlag(2) ? 0xE090E090 : super.getColor();
	}
}
