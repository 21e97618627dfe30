package app.map2;

import app.ui.CanvasGraphics;
import app.ui.Font;
import core.lib.util.TextLine;
import gui.widgets.ButtonBase;

/**
 * A banner across the lower part of the map screen: a title and lines of text in a box. It goes
 * away by itself after its duration (ms; 0 keeps it) or when it is tapped.
 */
public class MessageBanner extends ButtonBase {
	private final Font font;
	private final TextLine[] lines;
	private final String title;
	private final int duration;
	/**
	 * The duration counts from when the banner is made, not from when it is first painted.
	 */
	private final long shownAt = System.currentTimeMillis();
	private float density = 1;
	private int width;
	private boolean closed;

	public MessageBanner(Font font, TextLine[] lines, String title, int duration) {
		super(-1);
		this.font = font;
		this.lines = lines;
		this.title = title;
		this.duration = duration;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	@Override
	public void resize(int width, int height) {
		this.width = width;
		// 20 per row plus 12 of padding, scaled. For example, a title and two lines at density 1.5
		// give (3 * 20 + 12) * 1.5 = 108.
		int rows = (title != null ? 1 : 0) + (lines != null ? lines.length : 0);
		int boxHeight = Math.round((rows * 20 + 12) * density);
		// The box sits 64 (scaled) above the bottom of the screen.
		setBounds(0, height - boxHeight - Math.round(64 * density), boxHeight);
	}

	/** Whether the banner still shows: not tapped away and within its duration. */
	private boolean isShown() {
		// A duration of 0 or below keeps the banner until it is tapped.
		return !closed && (duration <= 0 || System.currentTimeMillis() - shownAt < duration);
	}

	@Override
	public boolean contains(int x, int y) {
		// A banner no longer shown takes no taps.
		return isShown() && x >= 0 && x < width && y >= top && y < top + size;
	}

	@Override
	public boolean onClick() {
		// Nothing sets closed back, so a tapped banner stays gone.
		closed = true;
		return true;
	}

	@Override
	protected String getLabel() {
		return title;
	}

	@Override
	public void paint(CanvasGraphics g) {
		// The width is 0 until resize, so nothing is drawn before the banner has a size.
		if (!isShown() || width == 0) {
			return;
		}
		int margin = Math.round(8 * density);
		int color = g.getColor();
		// The caller's font and colour are put back at the end.
		Font old = g.getFont();
		g.setFont(font);
		g.setColor(0xE0303030);
		g.fillRoundRect(margin, top, width - 2 * margin, size, 12, 12);
		g.setColor(0xFFFFFFFF);
		int y = top + Math.round(6 * density);
		int row = Math.round(20 * density);
		if (title != null) {
			g.drawString(title, width / 2, y, 17);
			y += row;
		}
		if (lines != null) {
			for (TextLine line : lines) {
				g.drawString(line.text, 2 * margin, y, 20);
				y += row;
			}
		}
		g.setFont(old);
		g.setColor(color);
	}
}
