package app.ui;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

import app.restaurant.core.LayoutBuilder;
import onyx.microedition.lcdui.ButtonFactory;
import shared.onyx.microedition.lcdui.VisualisationMode;
import shared.onyx.microedition.lcdui.Widget;

/**
 * A form (MIDP Form): a screen of form items (Components), shown as a dialog (DisplayController
 * shows it as the current form): the title, the items one below the other, and a button for each
 * command, which goes to the item listener. Changes of the items go to the change listener.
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
            titleView.setTextColor(0xf0053868);
            addView(titleView);

            tickerView = new TextView(getContext());
            tickerView.setSingleLine(true);
            tickerView.setTextColor(0xff505050);
            tickerView.setVisibility(GONE);
            addView(tickerView);
        }

        /** Shows the ticker's text below the title; null hides it. The old ticker is stopped. */
        public void setTicker(Ticker ticker) {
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
            tickerView.setMarqueeRepeatLimit(-1);
            // a marquee runs only on a selected view
            tickerView.setSelected(ticker.isScrolling());
            tickerView.setVisibility(VISIBLE);
            ticker.start();
        }
    }

    /** The form's dialog; while it is shown the display controller knows it (close forgets it). */
    private class FormDialog extends AlertDialog {

        FormDialog() {
            super(MIDlet.getContext());
            setCustomTitle(titleWidget);
            setView(content);
        }

        @Override
        protected void onStart() {
            super.onStart();
            DisplayController.instance.addDialog(this);
        }

        /** Back chooses the form's back command, as its button does; without one it closes the dialog. */
        @Override
        public void onBackPressed() {
            if (backCommand != null) {
                dispatch(backCommand);
            } else {
                super.onBackPressed();
            }
        }
    }

    private final TitleWidget titleWidget;

    private final LinearLayout content;

    private final LinearLayout itemsView;

    private final LinearLayout commandsView;

    private FormDialog dialog;

    private Item backCommand;

    private ItemListener itemListener;

    private ChangeListener changeListener;

    /** Passes the items' changes on to the form's change listener, as it is at the time. */
    private final ChangeListener itemChanges = new ChangeListener() {
        @Override
        public void onChanged(Component component) {
            if (changeListener != null) {
                changeListener.onChanged(component);
            }
        }
    };

    public Model() {
        this(null);
    }

    public Model(String title) {
        titleWidget = new TitleWidget(title);
        itemsView = new LinearLayout(MIDlet.getContext());
        itemsView.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroller = new ScrollView(MIDlet.getContext());
        scroller.addView(itemsView);
        commandsView = new LinearLayout(MIDlet.getContext());
        content = new LinearLayout(MIDlet.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(scroller, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        content.addView(commandsView);
    }

    /** Adds the item below the others. */
    public void append(Component item) {
        itemsView.addView(item.getAndroidView());
        item.setModel(this);
        item.setChangeListener(itemChanges);
    }

    /** Adds a button for the command; the first back command (type 2) is also chosen by Back. */
    public void addCommand(final Item command) {
        if (command.getCommandType() == 2 && backCommand == null) {
            backCommand = command;
        }
        Button button = ButtonFactory.createButton(command.getLabel(), null);
        button.setOnClickListener(v -> dispatch(command));
        commandsView.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    private void dispatch(Item command) {
        if (itemListener != null) {
            itemListener.onItemAction(command, this);
        }
    }

    @Override
    public void close() {
        if (dialog != null) {
            DisplayController.instance.removeDialog(dialog);
            dialog.dismiss();
        }
    }

    @Override
    public void onHide() {
        close();
    }

    @Override
    public void show3() {
        ((AlertDialog) getView()).show();
    }

    @Override
    public boolean isShown() {
        return dialog != null && dialog.isShowing();
    }

    /** The form's dialog, built at the first call. */
    @Override
    public Object getView() {
        if (dialog == null) {
            dialog = new FormDialog();
        }
        return dialog;
    }

    @Override
    public Object getContentView() {
        return itemsView;
    }

    @Override
    public void attach(WidgetView parentView, int position, LayoutBuilder builder) {
        throw new RuntimeException("Not implemented!");
    }

    @Override
    public Widget getWidget() {
        return null;
    }

    @Override
    public String getWidgetId() {
        return null;
    }

    @Override
    public VisualisationMode getVisualisationMode() {
        return null;
    }

    @Override
    public void reset() {
    }

    @Override
    public void setTicker(Ticker ticker) {
        titleWidget.setTicker(ticker);
    }

    /** Told when the user touches one of the form's fields. */
    public void onFieldTouched(Component field) {
    }
}
