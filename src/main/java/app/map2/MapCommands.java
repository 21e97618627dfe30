/*
 * Builds six menu actions that switch the owning map list panel between display presets and two
 * layouts, and it remembers which action ran last so that action reports itself disabled. Each
 * action's execute calls one of the public apply or mode methods and then records itself as
 * active. The fullscreen preset restarts a date/time listener, created on first use, that forwards
 * clock events to the owner. The default, detail and compact presets cancel that listener, and the
 * layout actions leave it as it is. dispose cancels the listener and clears the active action.
 */
package app.map2;

import lib.core.action.Action;
import lib.core.action.ActionContext;
import lib.core.action.ActionGroup;
import app.restaurant.core.AppLog;
import lib.core.util.Labels;
import shared.onyx.microedition.lcdui.MenuItem;
import onyx.microedition.lcdui.ClockTask;
import time.event.DateTimeListener;

/**
 * Custom map option suite
 *
 */
class MapCommands implements ActionProvider {
    /**
     * Last action executed, or null before any has run; each action's isEnabled compares itself
     * against it.
     */
    private Action activeAction;
    /**
     * Created on the first fullscreen request and then reused across restarts.
     */
    private DateTimeListener eventListener = null;
    private Action firstAction, secondAction,
      thirdAction, fourthAction, fifthAction, sixthAction;
    private MapListPanel owner;

    public MapCommands(MapListPanel _owner) {
        final ActionGroup group = ActionGroup.DEFAULT;
        firstAction = new Action(Labels.DEFAULT_VIEW, group) {
            @Override
            public boolean isEnabled() {
                // Unlike the others, the default view stays disabled until some other action has
                // run, because activeAction starts as null.
                return activeAction != null && activeAction != this;
            }
            @Override
            public Object execute(ActionContext uri, MenuItem intent) {
                resetDisplay();
                activeAction = this;
                return null;
            }
        };
        secondAction = new Action(Labels.DETAIL_VIEW, group) {
            @Override
            public boolean isEnabled() {
                // Disabled only while it is the active action, so choosing the current view again
                // is not offered.
                return activeAction != this;
            }
            @Override
            public Object execute(ActionContext uri, MenuItem intent) {
                applyDetail();
                activeAction = this;
                return null;
            }
        };
        thirdAction = new Action(Labels.FULLSCREEN_VIEW, group) {
            @Override
            public boolean isEnabled() {
                return activeAction != this;
            }
            @Override
            public Object execute(ActionContext uri, MenuItem intent) {
                applyFullscreen();
                activeAction = this;
                return null;
            }
        };
        fourthAction = new Action(Labels.COMPACT_VIEW, group) {
            @Override
            public boolean isEnabled() {
                return activeAction != this;
            }
            @Override
            public Object execute(ActionContext uri, MenuItem intent) {
                applyCompact();
                activeAction = this;
                return null;
            }
        };
        fifthAction = new Action(Labels.LAYOUT_FIRST, group) {
            @Override
            public boolean isEnabled() {
                return activeAction != this;
            }
            @Override
            public Object execute(ActionContext uri, MenuItem intent) {
                setMode(0);
                activeAction = this;
                return null;
            }
        };
        sixthAction = new Action(Labels.LAYOUT_SECOND, group) {
            @Override
            public boolean isEnabled() {
                return activeAction != this;
            }
            @Override
            public Object execute(ActionContext uri, MenuItem intent) {
                setMode(1);
                activeAction = this;
                return null;
            }
        };


        // Assigned after the actions are built; this works because the action bodies read owner
        // only when they execute.
        owner = _owner;
    }

    private DateTimeListener getEventListener() {
        if (eventListener == null) {
            eventListener = new DateTimeListener() {
                @Override
                public void onDateTime(int year, int month, int day,
                                    int hour, int minute) {
                    try {
                        // Owner failures are caught and logged so an exception never leaves the
                        // clock callback.
                        owner.processDateTimeEvent(year, month, day, hour, minute);
                    } catch (Exception e) {
                        AppLog.error("#processDateTimeEvent", e);
                    }
                }
            };
        }
        return eventListener;
    }

    private void stopListener() {
        // Reads the field directly so stopping never creates a listener; cancel runs only if one
        // already exists.
        ClockTask listener = eventListener;
        if (listener != null) {
            listener.cancel();
        }
    }

    private void restartListener() {
        // Fetches or creates the listener, resets it and then starts it, so a listener cancelled
        // earlier can be reused.
        ClockTask list = getEventListener();
        list.reset();
        list.start();
    }
	
    @Override
    public MenuItem[] getActions() {
        // Builds a new array on each call, always in the same order from default view to second
        // layout.
        return new MenuItem[] {
            firstAction, secondAction, thirdAction, fourthAction, fifthAction, sixthAction
        };
    }

    public void dispose() {
        stopListener();
        // Clearing the active action makes the default view disabled again and enables every other
        // action.
        activeAction = null;   
    }

    /** Sets Map View to initial display settings */
    public void resetDisplay() {
        stopListener();
        owner.setDisplayOption(1, 0);
        owner.setDisplayOption(1000, 0);
    }

    public void applyCompact() {
        stopListener();
        owner.setDisplayOption(1, 2);
    }

    /** Set Map View to fullscreen display settings */
    public void applyFullscreen() {
        restartListener();
        owner.setDisplayOption(1, 0);
        owner.setDisplayOption(1000, 2);
    }

    /** Set Map View to detail display settings */
    public void applyDetail() {
        stopListener();
        owner.setDisplayOption(1, 0);
        owner.setDisplayOption(1000, 1);
    }

    public void setMode(int layout) {
        owner.setLayout(layout);
    }
}
