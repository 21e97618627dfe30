/*
 * Declares what a widget view provides: lifecycle calls (show3, onHide, close, reset), access to
 * its view, content view, widget and id, attachment under a parent at a position using a
 * LayoutBuilder, and a ticker. DEFAULT_CONFIG is one shared Item built from the back label.
 */
package app.ui;

import app.restaurant.core.LayoutBuilder;

import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.VisualisationMode;
import shared.onyx.microedition.lcdui.Widget;

public interface WidgetView {

    /** Default config. */
    public static final Item DEFAULT_CONFIG = new Item(
            StringTable.backLabel,
            2,
            1
    );

    public void close();

    public void onHide();

    public void show3();

    public boolean isShown();

    public Object getView();

    public Object getContentView();

    public void attach(WidgetView parentView, int position, LayoutBuilder builder);

    public Widget getWidget();

    public String getWidgetId();

    public VisualisationMode getVisualisationMode();

    public void reset();

    public void setTicker(Ticker title);

}
