/*
 * Arranges a content layer of stacked views and a pager of widgets, with a mode overlay drawn
 * above both. The root FrameLayout holds a linear layout and, as its last child, the overlay. The
 * linear layout holds the content layer and, in some modes, a container made of the pager over a
 * footer. switchMode picks mode 0 (content only), 1 (pager plus content) or 2 (pager only), stores
 * that choice under "widget.vmode", and applies it in a runnable posted to the root layout. Widget
 * sizes come from the display size, the rotation and widgetHeightRatio, which log() resets from
 * the "widget.height" setting. Layers are added to and hidden in the content layer on the UI
 * thread through DisplayController, ordered by z position.
 */
package app.ui;

import android.content.Context;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.core.Settings;
import app.graphics.BackgroundLayer;
import app.restaurant.core.MessageSink;
import app.restaurant.core.SettingEntry;
import app.restaurant.core.SettingGroup;
import app.restaurant.core.SettingOptions;
import app.restaurant.core.StringUtils;

import javax.microedition.midlet.MIDlet;

import onyx.microedition.lcdui.ModeOverlay;
import onyx.microedition.lcdui.WidgetLayout;
import onyx.util.AppState;

import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.Layer;
import shared.onyx.microedition.lcdui.Widget;
import shared.onyx.microedition.lcdui.WidgetSystemTouchListener;

/**
 * Panel holding the content layer and the widget pager.
 */
public class WidgetPanel extends FrameLayout implements MessageSink, Action {

    /**
     * The divisor applied to the usable display height in vertical layout. With a height of 1000
     * after subtracting MIDlet.statusBarHeight, a ratio of 2.5 gives 400 and a ratio of 3.5 gives
     * 285.
     */
    private static float widgetHeightRatio = 2.5f;

    /**
     * Static, and reset to 20 scaled units by each constructor; it is the footer height and is
     * added to the pager height when the pager container is sized.
     */
    public static int iconPageHeight;

    /**
     * The overlay's mode selection calls back into switchMode.
     */
    public ModeOverlay overlay;

    private View overlayView;
    private final LinearLayout rootLayout;
    private final WidgetPager pager;
    private final LinearLayout pagerContainer;
    private final LinearLayout widgetRow;
    private final WidgetFooter footer;
    /**
     * The last mode passed to saveCurrentMode, returned by getCurrentWidgetMode.
     */
    private int currentMode;
    private Display display;

    public TouchInterceptLayout contentLayer;

    /**
     * setupLayout runs before pager is assigned, so its own switchMode(0) call is skipped during
     * construction.
     */
    protected WidgetPanel() {
        super(MIDlet.getContext());
        iconPageHeight = MIDlet.scaleInt(20);
        rootLayout = new LinearLayout(MIDlet.getContext());
        setupLayout();
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setFocusable(true);
        rootLayout.setFocusableInTouchMode(true);

        if (null == display) {
            // The display comes from the window manager service of the MIDlet context.
            WindowManager wm = (WindowManager) MIDlet.getContext().getSystemService(Context.WINDOW_SERVICE);
            display = wm.getDefaultDisplay();
        }

        // Until a mode adds the pager container, the content layer is the only child of the root
        // layout.
        contentLayer = new TouchInterceptLayout(MIDlet.getContext(), this);
        contentLayer.setBackgroundColor(0xffffffff);
        rootLayout.addView(contentLayer);
        rootLayout.setBackgroundColor(0xffffffff);

        // widget pager
        pager = new WidgetPager(7);
        pager.setBackgroundColor(0xffffffff);
        // The pager gets this panel as its Action; execute, implemented below, refreshes the
        // footer.
        pager.setListener(this);

        // current widget panel
        widgetRow = new LinearLayout(MIDlet.getContext());
        widgetRow.setOrientation(LinearLayout.HORIZONTAL);
        widgetRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        widgetRow.setBackgroundColor(0xffffffff);
        // The pager gets this single row, which holds the widgets side by side.
        pager.addView(widgetRow);

        // widget nav footer
        footer = new WidgetFooter();
        // The footer is iconPageHeight tall.
        footer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iconPageHeight));

        // wrapper for widget pager and footer
        pagerContainer = new LinearLayout(MIDlet.getContext());
        pagerContainer.setOrientation(LinearLayout.VERTICAL);
        pagerContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pagerContainer.setBackgroundColor(0xffffffff);
        // The pager goes above the footer in the vertical container.
        pagerContainer.addView(pager);
        pagerContainer.addView(footer);

        // The root layout is added before the overlay, so the overlay, as a later FrameLayout
        // child, is drawn on top.
        addView(rootLayout);
        overlay = new ModeOverlay() {
            @Override
            public void onModeSelected(int i) {
                WidgetPanel.this.switchMode(i);
            }
        };
        // The overlay becomes the last child of this FrameLayout.
        setOverlayView(overlay);
    }

    /**
     * Returns the first child of the content layer that is both a Layer and a BackgroundLayer, or
     * null.
     */
    private BackgroundLayer getBG() {
        if (null != contentLayer) {
            for (int i = 0, tot = contentLayer.getChildCount(); i < tot; i++) {
                View v = contentLayer.getChildAt(i);
                if (v instanceof Layer && v instanceof BackgroundLayer) {
                    return (BackgroundLayer) v;
                }
            }
        }
        return null;
    }

    private int getIconPageViewHeight() {
        return iconPageHeight;
    }

    /** Get widget height. */
    public static int getWidgetsHeight() {
        // Example: a display 1920 high with a status bar of 70 leaves 1850; with rotation 0 and
        // ratio 2.5 that gives 740, and in other rotations 1850. It returns 0 when there is no
        // context or display.
        Context context = MIDlet.getContext();
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                // MIDlet.statusBarHeight is subtracted from the raw display height before the height
                // is worked out.
                int displayHeight = display.getHeight() - MIDlet.statusBarHeight;
                if (MIDlet.getRotation() == 0) {
                    // When MIDlet.getRotation() is 0 the widgets take a fraction of the height.
                    // Otherwise they take the full height.
                    return (int) (displayHeight / widgetHeightRatio);
                } else {
                    return displayHeight;
                }
            }
        }
        return 0;
    }

    /** Get widget width. */
    public static int getWidgetsWidth() {
        Context context = MIDlet.getContext();
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            if (display != null) {
                // With rotation 0 the full width is used; otherwise the smaller of half the width
                // and the full height. Example: 2400 by 1080 gives half-width 1200, which is not
                // less than 1080, so the result is 1080. The height here is not reduced by the
                // status bar.
                int displayWidth = display.getWidth();
                int displayHeight = display.getHeight();
                if (MIDlet.getRotation() == 0) {
                    return displayWidth;
                } else {
                    return (displayWidth / 2 < displayHeight) ? (displayWidth / 2) : displayHeight;
                }
            }
        }
        return 0;
    }

    /**
     * Applies the current widget size to every row child: WidgetLayout children get their layout
     * params set or changed in place, and all children get the minimum width and height.
     */
    private void updateWidgetSizes() {
        if (null != contentLayer) {
            int nrWidgets = widgetRow.getChildCount();

            int width = getWidgetsWidth();
            int height = getWidgetsHeight();

            for (int i = 0; i < nrWidgets; i++) {
                View v = widgetRow.getChildAt(i);
                if (v instanceof WidgetLayout) {
                    WidgetLayout widget = (WidgetLayout) v;
                    ViewGroup.LayoutParams params = widget.getLayoutParams();
                    if (null != params) {
                        params.height = height;
                        params.width = width;
                    } else {
                        widget.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                    }
                }
                v.setMinimumWidth(width);
                v.setMinimumHeight(height);
            }
        }
    }

    /**
     * Reads the mode stored by saveCurrentMode and returns 0 if reading or parsing throws.
     */
    public static int getSavedMode() {
        try {
            String m = Settings.getInstance().getString("widget.vmode");
            return StringUtils.parseIntOrZero(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The first widget needs to be declared as top position, the middle as "middle" and the last one as bottom;
     * a single widget gets its own position.
     */
    private void updateWidgetPositions() {
        if (null != contentLayer) {
            // The count and index include children that are not WidgetLayouts, so a non-widget
            // child can take the top or bottom slot; those children get no position.
            int nrWidgets = widgetRow.getChildCount();
            for (int i = 0; i < nrWidgets; i++) {
                View v = widgetRow.getChildAt(i);
                if (v instanceof WidgetLayout) {
                    WidgetLayout widget = (WidgetLayout) v;
                    if (nrWidgets == 1) {
                        widget.setSinglePosition();
                    } else if (i == 0) {
                        widget.setTopPosition();
                    } else if (i == nrWidgets - 1) {
                        widget.setBottomPosition();
                    } else {
                        widget.setMiddlePosition();
                    }
                }
            }
        }
    }

    /**
     * currentMode is set before the write, so the in-memory mode changes even if storing the
     * setting throws.
     */
    private void saveCurrentMode(int vMode) {
        try {
            currentMode = vMode;
            // The mode is stored as a decimal string, which getSavedMode parses back.
            Settings.getInstance().putString("widget.vmode", ""+vMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshFooter() {
        // The footer is given the row and the id of the current widget, which may be null.
        if (footer != null) footer.update(widgetRow, getCurrentWidgetId());
    }

    @Override
    public void log(String msg) {
        if (msg.equals("widget.height")) {
            String text = Settings.getInstance().getString(msg);
            if ("0".equals(text)) {
                widgetHeightRatio = 2.5f;
            } else {
                widgetHeightRatio = 3.5f;
            }
        }
    }

    @Override
    public void execute() {
        refreshFooter();
    }

    /** Get current widget id. */
    public String getCurrentWidgetId() {
        // Null when the pager has no current view or that view is not a Widget.
        View v = pager.getCurrentView();
        if (null != v && v instanceof Widget) {
            return ((Widget) v).getWidgetId();
        }
        return null;
    }

    public int getCurrentWidgetMode() {
        return currentMode;
    }

    public int getWidgetSize() {
        // 0 while there is no content layer; otherwise the number of children in the widget row,
        // whether they are widgets or not.
        if (null == contentLayer) return 0;
        return widgetRow.getChildCount();
    }

    /**
     * Returns true at once, whatever happens later. Only View objects are handled, and the
     * insertion runs on the UI thread. A view that is already a child is only made visible again.
     * A Layer goes before the first Layer with a strictly higher z position; for example, with z
     * positions 0, 5 and 10 and a new z of 7, it goes at index 2. On an equal z, or with no higher
     * one, the view is appended on top.
     */
    public boolean addWidgetAsync(Object widgetObj) {
        if (null != contentLayer && null != DisplayController.instance) {
            if (widgetObj instanceof View) {
                final Object widget = widgetObj;
                DisplayController.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View v = (View) widget;
                        try {
                            boolean toAdd = contentLayer.indexOfChild(v) == -1;
                            if (!toAdd) {
                                v.setVisibility(View.VISIBLE);
                                return;
                            }
                            if (widget instanceof Layer) {
                                Layer c = (Layer) widget;
                                int len = contentLayer.getChildCount();
                                // insert below the first layer with a higher z position
                                for (int i = 0; toAdd && i < len; i++) {
                                    View layer = contentLayer.getChildAt(i);
                                    if (layer instanceof Layer) {
                                        Layer l = (Layer) layer;
                                        float lp = l.getLayerZPosition();
                                        float cp = c.getLayerZPosition();
                                        if (lp > cp) {
                                            contentLayer.addView(v, i);
                                            toAdd = false;
                                        }
                                    }
                                }
                            }
                            if (toAdd) {
                                contentLayer.addView(v);
                            }
                            v.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // postInvalidate can be called from any thread; the redraw is requested without
                // waiting for the posted insertion.
                postInvalidate();
            }
        }
        return true;
    }

    /** Show widget on widget panel. */
    public void showWidget(Object widgetObj, boolean switchTo) {
        // widgetObj is cast to View, so any other type throws here. A view that is not yet in the
        // row is sized and added. A widget it replaces is only told through onReplaced and is not
        // removed.
        View newWidget = (View) widgetObj;
        View currentWidget = pager.getCurrentView();

        if (widgetRow.indexOfChild(newWidget) == -1) {
            int width = getWidgetsWidth();
            int height = getWidgetsHeight();
            int index = -1;
            if (newWidget instanceof WidgetLayout) {
                WidgetLayout widgetLayout = (WidgetLayout) newWidget;
                // First we try to see if this widget has already been there.
                Widget oldWidget = pager.findWidgetById(widgetLayout.getWidgetId());
                if (null != oldWidget) {
                    // Notify the widget that gets replaced.
                    oldWidget.onReplaced();
                }
                // A preferred position of -1 appends the view; any other value is used as the
                // addView index. Views that are not WidgetLayouts are always appended.
                index = widgetLayout.getPreferredPosition();
                newWidget.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            }
            newWidget.setMinimumWidth(width);
            newWidget.setMinimumHeight(height);
            if (index == -1) {
                widgetRow.addView(newWidget);
            } else {
                widgetRow.addView(newWidget, index);
            }
        }

        // When switchTo is false, the view that was current before the add is made current again.
        if (switchTo) {
            pager.setCurrentView(newWidget);
        } else {
            if (null != currentWidget) {
                pager.setCurrentView(currentWidget);
            }
        }
        // Positions and the footer are refreshed even when the view was already in the row.
        updateWidgetPositions();
        refreshFooter();
    }

    public boolean isContentAdded() {
        return rootLayout.indexOfChild(contentLayer) != -1;
    }

    public boolean isContainerAdded() {
        return rootLayout.indexOfChild(pagerContainer) != -1;
    }

    /**
     * Registers the "widget.height" setting with default "0" and applies it through log. Any
     * exception there is swallowed, and the ratio keeps its previous value. The orientation then
     * follows the rotation: vertical for rotation 0, otherwise horizontal with the ratio forced
     * back to 2.5.
     */
    public void setupLayout() {
        try {
            AppState appState = AppState.getInstance();

            SettingEntry heights = new SettingEntry(SettingGroup.WIDGETS, 3, 2,
                    StringTable.functionBarHeight,
                    StringTable.functionBarHeightHint,
                    new SettingOptions(
                            StringTable.functionBarHeightOptions
                    ), this);
            appState.register("widget.height", "0", heights);
            log("widget.height");

        } catch (Exception e) {
        }

        if (MIDlet.getRotation() == 0) {
            rootLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            rootLayout.setOrientation(LinearLayout.HORIZONTAL);
            widgetHeightRatio = 2.5f;
        }

        if (null != pager) {
            // Only runs once the pager exists, so it is skipped during construction and runs on
            // later calls.
            switchMode(0);
        }
    }

    /**
     * True only when the view is the pager's current view, not merely one of its widgets.
     */
    public boolean isWidgetInPager(Object widgetObj) {
        return pager.isCurrentView((View) widgetObj);
    }

    public void refreshVisibility() {
        // Any child that is not shown is set VISIBLE and then INVISIBLE, so it ends INVISIBLE even
        // if it was GONE. isShown is also false when an ancestor is hidden.
        for (int i = 0, tot = contentLayer.getChildCount(); i < tot; i++) {
            View v = contentLayer.getChildAt(i);
            if (!v.isShown()) {
                // Toggle visibility of hidden children.
                v.setVisibility(View.VISIBLE);
                v.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Returns true at once; on the UI thread a removable Layer is taken out of the content layer,
     * and in every case the view ends INVISIBLE.
     */
    public boolean hideWidget(Object widgetObj) {
        if (null != contentLayer && null != DisplayController.instance) {
            if (widgetObj instanceof View) {
                final Object widget = widgetObj;
                DisplayController.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View v = (View) widget;
                        try {
                            if (contentLayer.indexOfChild(v) >= 0) {
                                if (widget instanceof Layer && ((Layer) widget).isRemovable()) {
                                    contentLayer.removeView(v);
                                }
                            }
                            v.setVisibility(View.INVISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                postInvalidate();
            }
        }
        return true;
    }

    public void removeWidget(Object widgetObj) {
        View view = (View) widgetObj;
        // The switch to mode 0 is posted and runs later, while the view is removed from the pager
        // right away.
        if (pager.isCurrentView(view)) {
            switchMode(0);
        }
        pager.removeView(view);
        updateWidgetPositions();
        refreshFooter();
    }

    public void focusFirstWidget() {
        // Focuses the first CanvasView in child order, which is the lowest in the content layer's
        // drawing order.
        for (int i = 0, tot = contentLayer.getChildCount(); i < tot; i++) {
            View child = contentLayer.getChildAt(i);
            if (child instanceof CanvasView) {
                child.requestFocus();
                break;
            }
        }
    }

    public void set3dButtonModus(boolean enabled) {
        ModeOverlay theOverlay = overlay;
        // The overlay is refreshed only when the flag actually changes.
        if((theOverlay.buttons3d != enabled)) {
            theOverlay.buttons3d = enabled;
            theOverlay.refresh();
        }
    }

    public void setCurrentWidgetById(String s) {
        pager.setCurrentWidgetById(s);
    }

    public void setOverlayView(View contentView) {
        // Removing the view first, which does nothing for a view that is not a child, stops it
        // being added twice and moves it to the top of this FrameLayout.
        removeView(contentView);
        addView(contentView);
        overlayView = contentView;
    }

    /** Set overlay visible. */
    public void setOverlayVisible(boolean visible) {
        if (null != overlayView) {
            if (visible) {
                // INVISIBLE keeps the overlay's space in the layout, unlike GONE.
                overlayView.setVisibility(View.VISIBLE);
            } else {
                overlayView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setWidgetSystemTouchListener(WidgetSystemTouchListener listener) {
        pager.setWidgetSystemTouchListener(listener);
    }

    /**
     * Sends every touch event to a TouchRouter together with the topmost visible child, if that
     * child is a CanvasView.
     */
    static class TouchInterceptLayout extends FrameLayout {

        private final TouchRouter touchRouter;

        public TouchInterceptLayout(Context context, WidgetPanel widgetPanel) {
            super(context);
            touchRouter = new TouchRouter(widgetPanel);
        }

        private CanvasView getTopWidget() {
            // Only the topmost visible child counts as the touch target. The result is null if
            // that child is not a CanvasView.
            View child = getTopChild();
            return child instanceof CanvasView ? (CanvasView) child : null;
        }

        /** The topmost visible child (hidden layers stay in the layer), or null. */
        View getTopChild() {
            // Walks down from the last child and stops at index 0, so child 0 is returned even
            // when nothing is visible. With no children, index -1 gives null from getChildAt.
            int i = getChildCount() - 1;
            while (i > 0 && getChildAt(i).getVisibility() != View.VISIBLE) {
                i--;
            }
            return getChildAt(i);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // The router decides what is consumed; the FrameLayout's own dispatch is not called
            // here.
            return touchRouter.route(ev, getTopWidget());
        }
    }

    /** Switch view mode. */
    public synchronized void switchMode(int mode) {
        // prepare widget mode
        if (10 == mode) {
            // Mode 10 restores the saved mode. A saved 0 returns with nothing changed, and a saved
            // value above 1 is clamped to 1; for example, a saved 2 becomes mode 1.
            int vMode = getSavedMode();
            if (vMode == 0) {
                return;
            } else if (vMode > 1) {
                vMode = 1;
            }
            mode = vMode;
        }
        // A final copy is needed for use inside the posted lambda.
        final int vMode = mode;

        // clear background
        BackgroundLayer bg = getBG();
        // The background is painted white during the switch and cleared 6 ms after the new layout
        // has been set up.
        if (null != bg) {
            bg.setBackgroundColor(0xffffffff);
        }

        // switch view
        rootLayout.post((Runnable) (() -> {
            // Everything below runs later on the UI thread, so synchronized only covers
            // scheduling. Any mode value is saved, but only 0, 1 and 2 change the layout.
            saveCurrentMode(vMode);

            switch (vMode) {
                case 0: {
                    // NO WIDGETS ON SCREEN, BASIC CONTENT
                    if (!isContentAdded()) {
                        // The content layer is added back only if missing and then focused;
                        // otherwise AppState is asked to refresh.
                        rootLayout.addView(contentLayer);
                        focusFirstWidget();
                    } else {
                        if (AppState.getInstance() != null) {
                            AppState.getInstance().refresh();
                        }
                    }
                    // Removing a pager container that is not attached does nothing.
                    rootLayout.removeView(pagerContainer);
                    pager.relayout();
                    overlay.setMode(0);
                    // Widget sizes are recomputed only in mode 0.
                    updateWidgetSizes();
                    MIDlet.hideKeyboard(null);
                    break;
                }
                case 1: {
                    // SMALL WIDGETS ON SCREEN
                    if (!isContentAdded()) {
                        rootLayout.addView(contentLayer);
                        focusFirstWidget();
                    } else {
                        if (AppState.getInstance() != null) {
                            AppState.getInstance().refresh();
                        }
                    }
                    pager.relayout();
                    if (!isContainerAdded()) {
                        // Index 0 puts the pager before the content: on top in vertical layout, on
                        // the left in horizontal layout.
                        rootLayout.addView(pagerContainer, 0);
                    }
                    pager.refreshCurrentView();
                    overlay.setMode(1);
                    break;
                }
                case 2: {
                    // HOLD WIDGETS FOR STANDALONE USE
                    if (!isContainerAdded()) {
                        rootLayout.addView(pagerContainer, 0);
                    }
                    // In mode 2 the content layer is removed, so only the pager and footer remain.
                    rootLayout.removeView(contentLayer);
                    pager.updateSize(true);
                    pager.refreshCurrentView();
                    overlay.setMode(2);
                    break;
                }
            }

            // The container takes the pager's width and the pager's height plus the footer height;
            // for example, a pager 400 high with a footer of 20 gives 420. Both layout params must
            // already be set.
            if (MIDlet.getRotation() == 0) {
                pagerContainer.getLayoutParams().width = pager.getLayoutParams().width;
                pagerContainer.getLayoutParams().height = pager.getLayoutParams().height + getIconPageViewHeight();
            } else {
                pagerContainer.getLayoutParams().width = pager.getLayoutParams().width;
                pagerContainer.getLayoutParams().height = pager.getLayoutParams().height + getIconPageViewHeight();
            }

            if (null != bg) {
                // After 6 ms the background resource is cleared and the layer redrawn, which
                // replaces the white set before the switch.
                rootLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bg.setBackgroundResource(0);
                        bg.redraw();
                    }
                }, 6);
            }
        }));
    }
}
