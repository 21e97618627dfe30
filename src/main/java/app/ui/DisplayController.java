/*
 * Connects the app's displayables and widgets to the Android activity. It holds the content view,
 * routes screen changes onto the UI thread, and manages wake locks, vibration and a list of alert
 * dialogs. show and setCurrent lead into setCurrent2, which stores currentDisplayable and then
 * calls run directly on the UI thread or posts it there from other threads. run closes a stale
 * MIDlet.dialog and then, by the type of the displayable's view, activates a widget, installs a
 * view as content, or opens a dialog through showForm. Most widget methods act only when the
 * installed content view is a WidgetPanel; otherwise they do nothing or return a default.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.midlet.MIDlet;

import shared.onyx.microedition.lcdui.DisplayHandler;
import shared.onyx.microedition.lcdui.Widget;
import shared.onyx.microedition.lcdui.WidgetState;
import shared.onyx.microedition.lcdui.WidgetSystemState;
import shared.onyx.microedition.lcdui.WidgetSystemTouchListener;
import app.restaurant.core.AppLog;
import app.ui3.AppMain;
import lib.common.util.BoxSpec;

public class DisplayController implements DisplayHandler, Runnable {

	/**
	 * The MIDlet passed to the constructor; getInstance compares it with the caller's MIDlet to
	 * decide whether to build a new controller.
	 */
	Activity activity;
	public Display display;
	Vibrator vibrator;
	public View view;
	/**
	 * Dialogs registered through addDialog so that dismissDialogs can close them together; the
	 * copy-on-write list lets that loop run while dialogs are added or removed.
	 */
	private final CopyOnWriteArrayList<AlertDialog> dialogs = new CopyOnWriteArrayList<AlertDialog>();

	/**
	 * Last displayable passed to setCurrent2; run works from it, and getCurrentDisplayable falls
	 * back to it.
	 */
	WidgetView currentDisplayable;
	/**
	 * Set by showDisplayable2 as the screen meant to follow a dialog; run clears it once it equals
	 * currentDisplayable.
	 */
	WidgetView pendingDisplayable;
	PowerManager powerManager;
	PowerManager.WakeLock dimWakeLock;
	PowerManager.WakeLock brightWakeLock;

	/**
	 * Held only while setKeepScreenOn(true) is in effect, apart from the dim and bright pair that
	 * setWakeLockMode switches.
	 */
	PowerManager.WakeLock screenWakeLock;

	/**
	 * isOnUiThread compares against this, so it answers correctly only if the constructor ran on
	 * the activity's UI thread.
	 */
	public Thread uiThread;

	/**
	 * Bucket from 2 to 6, chosen from the screen dpi in the constructor.
	 */
	public int densityLevel;

	public DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * Shared controller; getInstance replaces it when called with a different MIDlet, and run
	 * returns early while it is null.
	 */
	public static DisplayController instance;

	/**
	 * While true, run does not open dialog displayables through showForm.
	 */
	public boolean dialogBlocked;

	/**
	 * not thread safe!
	 */
	public static DisplayController getInstance(MIDlet midlet) {
		// A null midlet returns the current instance unchanged, which may itself still be null.
		if (midlet == null) {
		} else if (instance == null || instance.activity != midlet) {
			instance = new DisplayController(midlet);
		}
		return instance;
	}

	public DisplayController(MIDlet midlet) {
		uiThread = Thread.currentThread();
		activity = midlet;
		vibrator = (Vibrator) midlet.getSystemService(Context.VIBRATOR_SERVICE);
		display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		// All three wake locks are created here but are acquired only later by setWakeLockMode or
		// setKeepScreenOn.
		dimWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ape:DimTag");
		brightWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ape:BrightTag");
		screenWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "ape:ScreenTag");

		Window window = activity.getWindow();
		// The black system bars are applied only on API 26 and later; older versions keep the
		// default bars.
		if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setNavigationBarColor(Color.BLACK);
			window.setStatusBarColor(Color.BLACK);
		}

		// Real metrics cover the whole display, including areas under the system bars.
		display.getRealMetrics(metrics);
		float density = metrics.density;
		int densityDpi = metrics.densityDpi;
		int heightPixels = metrics.heightPixels;
		int widthPixels = metrics.widthPixels;
		// Example: 420 dpi gives level 6 and scaling level 3, 320 dpi gives 4 and 2, and 160 dpi
		// gives 2 and leaves Scaling unchanged.
		if (densityDpi > 400) {
			densityLevel = 6;
			Scaling.setLevel(3);
		} else if (densityDpi > 370) {
			densityLevel = 5;
			Scaling.setLevel(3);
		} else if (densityDpi > 300) {
			densityLevel = 4;
			Scaling.setLevel(2);
		} else if (densityDpi > 200) {
			densityLevel = 3;
			Scaling.setLevel(2);
		} else {
			densityLevel = 2;
		}
	}

	public void applyWidgetState(WidgetSystemState state) {
		if (view instanceof WidgetPanel) {
			final WidgetPanel panel = (WidgetPanel) view;
			// A null state leaves the panel untouched; otherwise the mode is switched before the
			// widget is selected by id.
			if (state != null) {
				panel.switchMode(state.CurrentWidgetMode);
				panel.setCurrentWidgetById(state.CurrentWidgetId);
			}
		}
	}

	public void setWidgetTouchListener(WidgetSystemTouchListener widgetSystemTouchListener) {
		if (view instanceof WidgetPanel) {
			((WidgetPanel) view).setWidgetSystemTouchListener(widgetSystemTouchListener);
		}
	}

	/**
	 * @param form
	 */
	public void showForm(final WidgetView form) {
		if (form != null) {
			form.getView();
		}
		// Passing null clears MIDlet.dialog and shows nothing.
		MIDlet.dialog = form;
		if (form != null) {
			// A form that is already visible is only redrawn by invalidating its content view;
			// otherwise activity.showDialog(0) asks the activity to show dialog id 0.
			if (form.isShown()) {
				final Object contentView = MIDlet.dialog.getContentView();
				if (contentView != null) {
					((View) contentView).invalidate();
				}
			} else {
				activity.showDialog(0);
			}
		}
	}

	/**
	 * @param displayable
	 *            real displayable
	 */
	public void showView(Object displayable) {
		// Nothing happens when the given view already has focus.
		if (activity.getCurrentFocus() != displayable) {
			View view = (View) displayable;
			View layoutView = view;
			// A CanvasView is installed through its layout view, but focus still goes to the
			// canvas view itself.
			if (view instanceof CanvasView) {
				layoutView = ((CanvasView) view).getLayoutView();
			}
			// setContentView is called only when the layout view changes, so repeated calls with
			// the same screen only move focus.
			if (this.view != layoutView) {
				activity.setContentView(layoutView);
				this.view = layoutView;
			}
			view.requestFocus();
		}
	}

	public void set3dButtonMode(final boolean enabled) {
		if (view instanceof WidgetPanel) {
			// Off-thread callers post the panel call to the UI thread; the posted runnable reads
			// this.view when it runs, not when it is posted.
			if (!isOnUiThread()) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						((WidgetPanel) view).set3dButtonModus(enabled);
					}
				});
			} else {
				((WidgetPanel) view).set3dButtonModus(enabled);
			}
		}
	}

	public void setWidgetMode(int widgetMode) {
		if (view instanceof WidgetPanel) {
			WidgetPanel panel = ((WidgetPanel) view);
			panel.switchMode(widgetMode);
		}
	}

	/**
	 * Vibrates for duration milliseconds and always returns true.
	 */
	public boolean vibrate(int duration) {
		vibrator.vibrate(duration);
		return true;
	}

	public void setKeepScreenOn(boolean keepScreenOn) {
		// A lock that is already held is released first and the lock-screen flags are cleared, so
		// each call leaves at most one hold and false leaves the screen free.
		if (screenWakeLock.isHeld()) {
			screenWakeLock.release();
			Window window = activity.getWindow();
			if (window != null) {
				window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
				window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			}
		}
		// The lock is not taken when MIDlet.isUserLeft() is true, even if requested.
		if (keepScreenOn && !MIDlet.isUserLeft()) {
			screenWakeLock.acquire();
			Window window = activity.getWindow();
			if (window != null) {
				window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			}
		}
	}

	@Override
	public void setOverlayVisible(boolean visible) {
		if (view instanceof WidgetPanel) {
			((WidgetPanel) view).setOverlayVisible(visible);
		}
	}

	public void addDialog(AlertDialog dialog) {
		// A dialog that is already in the list is not added again.
		if (!dialogs.contains(dialog)) {
			dialogs.add(dialog);
		}
	}

	public void addWidget(Widget widget, boolean addToEnd) {
		if (widget != null) {
			try {
				View view = null;
				// A widget that is itself a View is used directly, a WidgetView supplies its
				// getView result, and any other widget is ignored.
				if (widget instanceof View) {
					view = (View) widget;
				} else if (widget instanceof WidgetView) {
					view = (View) ((WidgetView) widget).getView();
				}
				// ADDED is reported only after the panel has taken the view; an exception is
				// logged with the widget id and not rethrown.
				if (view != null && this.view instanceof WidgetPanel) {
					((WidgetPanel) this.view).showWidget(view, addToEnd);
					widget.onStateChanged(WidgetState.ADDED);
				}
			} catch (Exception e) {
				AppLog.error("add Widget failed! '" + e.getMessage() + "' " + widget.getWidgetId(), e);
			}
		}
	}

	public void runOnUiThread(Runnable runnable) {
		activity.runOnUiThread(runnable);
	}

	public void dismissDialogs() {
		final int size = dialogs.size();
		// The loop runs over a snapshot, so removeDialog calls made during dismissal do not
		// disturb it; the list itself is not cleared here.
		for (AlertDialog dialog : dialogs) {
			dialog.dismiss();
		}
	}

	public void handleEvent(Component component) {
	}

	public boolean setWakeLockMode(int mode) {
		// Mode 0 releases both locks, 1 holds only the dim lock, and 2 holds only the bright lock;
		// other values change nothing, and the result is always true.
		switch (mode) {
		case 0:
			if (dimWakeLock.isHeld()) {
				dimWakeLock.release();
			}
			if (brightWakeLock.isHeld()) {
				brightWakeLock.release();
			}
			break;
		case 1:
			if (brightWakeLock.isHeld()) {
				brightWakeLock.release();
			}
			if (!dimWakeLock.isHeld()) {
				dimWakeLock.acquire();
			}
			break;
		case 2:
			if (dimWakeLock.isHeld()) {
				dimWakeLock.release();
			}
			if (!brightWakeLock.isHeld()) {
				brightWakeLock.acquire();
			}
			break;
		default:
			break;
		}
		return true;
	}

	public int getDisplayHeight(int type) {
		// The type argument is ignored; both sizes come from the default display.
		return display.getHeight();
	}

	public int getDisplayWidth(int type) {
		return display.getWidth();
	}

	public WidgetView getCurrentDisplayable() {
		// Order of precedence: an open dialog form, then a focused WidgetView, then the last
		// displayable that was set.
		if (MIDlet.dialog != null) {
			return MIDlet.dialog;
		}
		final Object currentFocus = activity.getCurrentFocus();
		return (currentFocus instanceof WidgetView) ? (WidgetView) currentFocus : currentDisplayable;
	}

	public int getWidgetMode() {
		// Stays -1 when the content view is not a WidgetPanel.
		int widgetMode = -1;
		if (view instanceof WidgetPanel) {
			WidgetPanel panel = ((WidgetPanel) view);
			widgetMode = panel.getCurrentWidgetMode();
		}
		return widgetMode;
	}

	/**
	 * null if no current widget pager found
	 */
	public WidgetSystemState getWidgetState() {
		WidgetSystemState state = null;
		if (view instanceof WidgetPanel) {
			WidgetPanel panel = (WidgetPanel) view;
			state = new WidgetSystemState();
			state.CurrentWidgetMode = panel.getCurrentWidgetMode();
			state.CurrentWidgetId = panel.getCurrentWidgetId();
		}
		return state;
	}

	public boolean isBusy() {
		if (view instanceof WidgetPanel) {
			return ((WidgetPanel) view).isContainerAdded();
		} else {
			return false;
		}
	}

	public boolean isWidgetShown(Widget widget) {
		if (view instanceof WidgetPanel) {
			return ((WidgetPanel) view).isWidgetInPager(widget);
		} else {
			return false;
		}
	}

	public boolean isPowerSaveMode() {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && powerManager != null && powerManager.isPowerSaveMode());
	}

	@Override
	public void run() {
		if (instance == null) {
			return;
		}

		// A pending screen that has become current is no longer pending.
		if (pendingDisplayable == currentDisplayable) {
			pendingDisplayable = null;
		}
		// Any dialog form other than the one being shown is closed, and activity dialog 0 is
		// removed, so a later showForm creates a new one.
		if (MIDlet.dialog != null && MIDlet.dialog != currentDisplayable) {
			MIDlet.dialog.close();
			activity.removeDialog(0);
			MIDlet.dialog = null;
		}
		// The branches are tested in this order: an Activity displayable does nothing, a Widget
		// view is activated unless it already has focus, a View displayable is installed by
		// showView, and a Dialog view is shown as a form unless dialogBlocked is set.
		Object displayable = (currentDisplayable != null) ? currentDisplayable.getView() : null;
		if (currentDisplayable instanceof Activity) {
		} else if (displayable instanceof Widget) {
			final Widget currentWidget = (Widget) displayable;
			if (activity.getCurrentFocus() != displayable) {
				currentWidget.activate();
			}
		} else if (currentDisplayable instanceof View) {
			showView(displayable);
		} else if (!dialogBlocked && (displayable instanceof Dialog)) {
			showForm(currentDisplayable);
		}
	}

	public boolean isOnUiThread() {
		return uiThread == Thread.currentThread();
	}

	public void removeDialog(AlertDialog dialog) {
		dialogs.remove(dialog);
	}

	public void removeWidget(Widget widget) {
		if (widget != null) {
			View view = null;
			if (widget instanceof View) {
				view = (View) widget;
			} else if (widget instanceof WidgetView) {
				view = (View) ((WidgetView) widget).getView();
			}
			// REMOVED is reported only when the content view is a WidgetPanel and the widget
			// supplied a view.
			if (view != null && this.view instanceof WidgetPanel) {
				WidgetPanel pager = ((WidgetPanel) this.view);
				pager.removeWidget(view);
				widget.onStateChanged(WidgetState.REMOVED);
			}
		}
	}

	/** The screen shown now. */
	public WidgetView getCurrent() {
		return getCurrentDisplayable();
	}

	/** Shows the screen (null: the main screen). */
	public void setCurrent(WidgetView displayable) {
		show(displayable);
	}

	public void showDisplayable2(DialogPanel dialog, WidgetView nextWidget) {
		// pendingDisplayable is set only after setCurrent2 returns, so a run that executes
		// synchronously still sees the previous pending value.
		setCurrent2(dialog);
		pendingDisplayable = nextWidget;
	}

	public void setCurrent2(WidgetView displayable) {
		currentDisplayable = displayable;

		// Form and list widgets are still shown, but an error with a stack trace is logged for
		// them.
		if ((displayable instanceof FormWidget) || (displayable instanceof ListWidget)) {
			try {
				throw new RuntimeException("Please do not use setCurrent(...) for Form and List, use showDisplayable(...) instead!");
			} catch (Exception e) {
				AppLog.error("Invalid Displayable " + displayable, e);
			}
		}
		// On the UI thread run executes at once; from any other thread it is queued, so
		// currentDisplayable may change again before it runs.
		if (!isOnUiThread()) {
			activity.runOnUiThread(this);
		} else {
			run();
		}
	}

	public void setPaused(final boolean paused) {
	}

	/**
	 * Shows a screen: a displayable, an Android view, or else the main screen (the map screen,
	 * which the map's controls stand for).
	 */
	public void show(Object screen) {
		// WidgetView is tested before View, so an object that is both goes through setCurrent2;
		// null with no AppMain canvas does nothing.
		if (screen instanceof WidgetView) {
			setCurrent2((WidgetView) screen);
		} else if (screen instanceof View) {
			showView(screen);
		} else if (AppMain.current != null && AppMain.current.canvas != null) {
			setCurrent2(AppMain.current.canvas);
		}
	}

	// ---- the navigation POIs

	/** The box list icons are fitted into. */
	public final BoxSpec iconBox = new BoxSpec(MIDlet.scaleInt(32), MIDlet.scaleInt(32), BoxSpec.Fit.NoBoxCenter);
}
