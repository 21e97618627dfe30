package app.ui;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import app.restaurant.core.LayoutBuilder;
import lib.core.menu.MenuPresenter;
import onyx.microedition.lcdui.ContentPanel;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.VisualisationMode;
import shared.onyx.microedition.lcdui.Widget;

/**
 * A form (MIDP Form): a screen of form items (Components) with commands. It shows as a titled
 * panel of the widget panel: the items below the title, the commands in the panel's menu (chosen
 * ones go to the item listener), and the busy mark while a ticker is set. Changes of the items go
 * to the change listener.
 */
public class Model implements WidgetView {

    /**
     * A dialog's title: the title text and, while a ticker is set, the ticker's text running below
     * it.
     */
    public static class TitleWidget extends LinearLayout {

        private final TextView tickerView;

        private Ticker ticker;

        public TitleWidget(String title) {
            super(MIDlet.getContext());
            setOrientation(LinearLayout.VERTICAL);
            int pad = MIDlet.scaleInt(8);
            setPadding(pad, pad, pad, pad);

            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextSize(20);
            // BASE_RGB (0x053868) at alpha 0xf0, the same colour the choice buttons use.
            titleView.setTextColor(0xf0053868);
            addView(titleView);

            tickerView = new TextView(getContext());
            tickerView.setSingleLine(true);
            tickerView.setTextColor(0xff505050);
            // Hidden until a ticker is set, so a form without one shows only its title.
            tickerView.setVisibility(GONE);
            addView(tickerView);
        }

        /** Shows the ticker's text below the title; null hides it. The old ticker is stopped. */
        public void setTicker(Ticker ticker) {
            // The old ticker is stopped even when the same one is set again; the start below then
            // runs it once more.
            if (this.ticker != null) {
                this.ticker.stop();
            }
            this.ticker = ticker;
            if (ticker == null) {
                tickerView.setVisibility(GONE);
                return;
            }
            tickerView.setText(ticker.getString());
            tickerView.setEllipsize(ticker.isScrolling() ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
            // -1 repeats the marquee without end.
            tickerView.setMarqueeRepeatLimit(-1);
            // a marquee runs only on a selected view
            tickerView.setSelected(ticker.isScrolling());
            tickerView.setVisibility(VISIBLE);
            // Started only once its text is on screen, so isRunning follows what the title shows.
            ticker.start();
        }
    }

    private final String title;

    /**
     * Handed to the menu as it is, so commands added after the panel is made still show the next
     * time the menu opens.
     */
    private final Vector<Item> commands = new Vector<Item>();
    /** The form's items, in the order shown. */
    private final Vector<Component> items = new Vector<Component>();

    private ItemListener itemListener;

    private ChangeListener changeListener;

    private ContentPanel panel;

    private LinearLayout itemsView;

    /** Passes the items' changes on to the form's change listener, as it is at the time. */
    private final ChangeListener itemChanges = new ChangeListener() {
        @Override
        public void onChanged(Component component) {
            // Items added before any listener is set stay silent until one is set; setting it
            // later reaches them all, as every item holds this one object.
            if (changeListener != null) {
                changeListener.onChanged(component);
            }
        }
    };

    /**
     * No title.
     */
    public Model() {
        this(null);
    }

    public Model(String title) {
        this.title = title;
    }

    /** Told when the user touches one of the form's fields. */
    public void onFieldTouched(Component field) {
    }

    /** Adds a command; the user chooses it from the menu and the item listener hears it. */
    public void addCommand(Item command) {
        // A command already added (by equals) is not added twice.
        if (!commands.contains(command)) {
            commands.addElement(command);
        }
    }

    /** Adds the item below the others. */
    public void append(Component item) {
        // The view's child count equals the number of items, since insertItem adds to both;
        // getContentView makes the panel first if needed.
        insertItem(((LinearLayout) getContentView()).getChildCount(), item);
    }

    /** Adds a note, a line of text, below the other items. */
    public void addNote(String note) {
        append(new TextButton(null, note));
    }

    public void setItemListener(ItemListener listener) {
        itemListener = listener;
    }

    /** The listener the form's items tell their changes to. */
    public void setChangeListener(ChangeListener listener) {
        changeListener = listener;
    }

    /** Puts the item on the form at the index (0: at the top). */
    public void insertItem(int index, Component item) {
        item.setModel(this);
        item.setChangeListener(itemChanges);
        // Makes the panel and itemsView on first use, so items can be added before the form is
        // shown.
        getView();
        // The view goes in first, then the list; both keep the same order and count, which append
        // and get rely on.
        itemsView.addView(item.getAndroidView(), index);
        items.insertElementAt(item, index);
    }

    /** Takes all items off the form; the commands stay. */
    public void resetItems() {
        getView();
        itemsView.removeAllViews();
        items.removeAllElements();
    }

    /** The number of items on the form. */
    public int size() {
        return items.size();
    }

    /** The item at the index (0: the top one). */
    public Component get(int index) {
        return items.elementAt(index);
    }

    /** Takes the form off the screen. */
    public void hide() {
        close();
    }

    @Override
    public void close() {
        // Before the first getView there is nothing to dismiss. The panel is kept, so showing
        // again reuses it with its items.
        if (panel != null) {
            panel.dismiss();
        }
    }

    @Override
    public void onHide() {
        close();
    }

    @Override
    public void show3() {
    }

    @Override
    public boolean isShown() {
        // False until the panel has been made.
        return panel != null && panel.isShown();
    }

    /** The panel, made when first asked for. */
    @Override
    public Object getView() {
        if (panel == null) {
            panel = new ContentPanel(title, false, false, true, this) {
                @Override
                public boolean onMenuRequested() {
                    // The item listener is read when the menu opens, not when the panel is made,
                    // so a later setItemListener still counts.
                    MenuPresenter.show(StringTable.optionsLabel, commands, Model.this, itemListener);
                    return true;
                }
            };
            itemsView = new LinearLayout(MIDlet.getContext());
            itemsView.setOrientation(LinearLayout.VERTICAL);
            ScrollView scroller = new ScrollView(MIDlet.getContext());
            scroller.addView(itemsView);
            // Height 0 with weight 1: the scroller takes the room left under the title, and long
            // forms scroll inside it.
            panel.addView(scroller, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        return panel;
    }

    @Override
    public Object getContentView() {
        getView();
        return itemsView;
    }

    @Override
    public void attach(WidgetView parentView, int position, LayoutBuilder builder) {
        // Forms are shown with show, never attached; this always throws.
        throw new RuntimeException("Not implemented!");
    }

    @Override
    public Widget getWidget() {
        return (Widget) getView();
    }

    @Override
    public String getWidgetId() {
        // The class name, so every form of one class has the same id.
        return getClass().getName();
    }

    @Override
    public VisualisationMode getVisualisationMode() {
        return null;
    }

    @Override
    public void reset() {
    }

    /** Shows the busy mark while a ticker is set. */
    @Override
    public void setTicker(Ticker ticker) {
        ((ContentPanel) getView()).setTicker(ticker != null);
    }

    // ---- the navigation POIs

    /**
     * Shows the form over the screen as a panel of the widget panel (which brings its widgets on
     * screen); where it shows is the widget panel's, so offset and layout are not used.
     */
    public void show(WidgetView screen, int offset, LayoutBuilder layout) {
        getWidget().activate();
    }
}
