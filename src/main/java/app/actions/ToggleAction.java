package app.actions;

import app.restaurant.core.Tristate;
import fendelor.apps.common.UiEvent;
import lib.core.action.ActionContext;

/**
 * A switch that a plug-in registers with the menu registry (e.g. overlays on and off): its id is
 * the text the menus show, execute runs it and getState tells whether it is on.
 */
public abstract class ToggleAction {
	/**
	 * The id doubles as the menu text. getLabel turns any object into text with String.valueOf, so
	 * a null id shows as "null".
	 */
	private final Object id;
	/**
	 * Not final, because onModeChange replaces it.
	 */
	private ToggleMode mode;

	public ToggleAction(Object id, ToggleMode mode) {
		this.id = id;
		this.mode = mode;
	}

	public Object getId() {
		return id;
	}

	public String getLabel() {
		return String.valueOf(id);
	}

	public ToggleMode getMode() {
		return mode;
	}

	/** Runs the switch; the event is what the user did, or null. */
	public abstract Object execute(ActionContext context, UiEvent event);

	/** Whether the switch is on (the first flag). */
	public abstract Tristate getState();

	/** The switch now acts in the mode. */
	public void onModeChange(ToggleMode mode) {
		this.mode = mode;
	}
}
