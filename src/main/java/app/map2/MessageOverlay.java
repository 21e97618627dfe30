package app.map2;

import app.ui.CanvasGraphics;
import core.lib.util.MessageDisplay;
import gui.widgets.ButtonBase;
import gui.widgets.WidgetGroup;

/**
 * Short messages on the map screen, centred at a point: each shows for three seconds in its
 * box. It draws itself among the widgets of the group it is made with.
 */
public class MessageOverlay extends ButtonBase implements MessageDisplay {
	private static final int DURATION = 3000;
	private int x;
	private int y;
	private String text;
	private long shownAt;

	public MessageOverlay(WidgetGroup group) {
		super(-1);
		// The overlay adds itself to the group, so it is painted with its widgets.
		group.add(this);
	}

	/** The message's centre. */
	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public void showMessage(String text) {
		this.text = text;
		// A new message replaces the shown one and restarts the three seconds.
		shownAt = System.currentTimeMillis();
	}

	private boolean isShown() {
		// text is null until the first message.
		return text != null && System.currentTimeMillis() - shownAt < DURATION;
	}

	@Override
	public boolean contains(int px, int py) {
		// The overlay never takes taps.
		return false;
	}

	@Override
	protected String getLabel() {
		return text;
	}

	@Override
	public void paint(CanvasGraphics g) {
		if (!isShown()) {
			return;
		}
		int color = g.getColor();
		// The box is 16 px wider and 12 px taller than the text: 8 and 6 on each side.
		int w = (int) g.getFont().measureText(text) + 16;
		int h = g.getFont().getFontMetricsInt(null) + 12;
		g.setColor(0xE0303030);
		g.fillRoundRect(x - w / 2, y - h / 2, w, h, 10, 10);
		g.setColor(0xFFFFFFFF);
		g.drawString(text, x, y, 1);
		g.setColor(color);
	}
}
