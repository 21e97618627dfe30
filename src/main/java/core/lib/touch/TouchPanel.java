package core.lib.touch;

import java.util.Vector;

import app.menu.Command;
import app.ui.CanvasGraphics;
import fendelor.apps.common.AppContext;

/**
 * The touch controls of the map screen: the toolbar's commands and the program's main menu as a
 * column of buttons over the map. A tap on a button (or fire on the selected one) runs its command and closes the controls;
 * up and down move the selection; other keys close them.
 */
public class TouchPanel implements TouchControl {
	private final TouchLayout layout;
	private boolean enabled;
	private int selected;

	public TouchPanel(TouchLayout layout) {
		this.layout = layout;
	}

	/**
	 * Built anew on each call: the toolbar's commands first, then the menu's, so toolbar commands
	 * take the first rows.
	 */
	private Vector<Command> commands() {
		AppContext app = AppContext.getInstance();
		Vector<Command> commands = new Vector<Command>();
		if (app != null) {
			commands.addAll(app.getToolbar().getCommands());
			commands.addAll(app.getMenu().getCommands());
		}
		return commands;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// Opening or closing always moves the selection back to the first row.
		selected = 0;
	}

	@Override
	public int handleKey(int action, int keyCode) {
		int count = commands().size();
		if (action == 1 || action == 6) {
			if (count > 0) {
				// Action 1 steps up and 6 steps down, wrapping around, so up from row 0 goes to
				// the last row. Adding count - 1 keeps the sum non-negative for %.
				selected = (selected + (action == 1 ? count - 1 : 1)) % count;
			}
			return -1;
		}
		// Action 8 runs the selected command and returns its row (0 or more), so the controls
		// close. Any other key returns 0 and closes them too.
		if (action == 8 && selected < count) {
			commands().elementAt(selected).execute(this);
			return selected;
		}
		return 0;
	}

	@Override
	public boolean coversMap() {
		return layout.covers(commands().size());
	}

	@Override
	public void resize(int width, int height) {
		layout.resize(width, height);
	}

	@Override
	public void tap(int x, int y) {
		Vector<Command> commands = commands();
		int row = layout.rowAt(x, y, commands.size());
		if (row >= 0) {
			// The controls close before the command runs, so the command may open them again.
			setEnabled(false);
			commands.elementAt(row).execute(this);
		}
	}

	@Override
	public boolean drag(int x, int y) {
		int row = layout.rowAt(x, y, commands().size());
		if (row >= 0) {
			selected = row;
			return true;
		}
		return false;
	}

	@Override
	public boolean release(int x, int y, int startX, int startY) {
		// Only claims the release when it lands on a row; it runs nothing itself.
		return layout.rowAt(x, y, commands().size()) >= 0;
	}

	@Override
	public void paint(CanvasGraphics g) {
		Vector<Command> commands = commands();
		int color = g.getColor();
		int h = layout.rowHeight(commands.size());
		for (int i = 0; i < commands.size(); i++) {
			int y = layout.top() + i * h;
			// ARGB colours: a translucent light blue for the selected row and a translucent white
			// for the others.
			g.setColor(i == selected ? 0xF0A0C8F0 : 0xF0FFFFFF);
			// h - 4 leaves a 4-pixel gap between rows.
			g.fillRoundRect(layout.left(), y, layout.rowWidth(), h - 4, 10, 10);
			g.setColor(0xFF333333);
			// y + h / 2 - 2 centres the label in the drawn h - 4 part of the row.
			g.drawString(commands.elementAt(i).getLabel(), layout.left() + layout.rowWidth() / 2, y + h / 2 - 2, 1);
		}
		g.setColor(color);
	}
}
