package onyx.microedition.lcdui;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

import app.ui.DisplayController;
import app.ui.WidgetView;
import shared.onyx.lang.StringTable;
import shared.onyx.microedition.lcdui.ItemSelection;
import shared.onyx.microedition.lcdui.Widget;
import shared.onyx.microedition.lcdui.WidgetState;

/**
 * A screen's content shown as a widget of the widget panel: a title bar (the title, a busy mark
 * while a ticker is set, and a menu button) above the content its owner adds. The content (a list)
 * scrolls itself.
 */
public class ContentPanel extends LinearLayout implements Widget {

    private final WidgetView owner;

    /** The panel leaves the widget panel when another widget with its id takes its place. */
    private final boolean autoClose;

    private final ProgressBar tickerView;

    /** The text typed on the panel while it or its content has the focus. */
    private final StringBuilder typed = new StringBuilder();

    public ContentPanel(String title, boolean autoClose, boolean neverFocusable, boolean scrollable,
            WidgetView owner) {
        super(MIDlet.getContext());
        this.owner = owner;
        this.autoClose = autoClose;
        setOrientation(VERTICAL);
        // A never-focusable panel cannot take the focus that activate asks for.
        setFocusable(!neverFocusable);

        LinearLayout titleBar = new LinearLayout(getContext());
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        // The title bar's colours are fixed (dark blue, white text), whatever the theme.
        titleBar.setBackgroundColor(0xff053868);
        // Padding and ticker size are given in scaled units, so they grow with the screen's
        // density.
        int pad = MIDlet.scaleInt(4);
        titleBar.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTextColor(0xffffffff);
        titleView.setTextSize(18);
        titleView.setSingleLine(true);
        // Weight 1 with zero width: the title takes the room the ticker and menu button leave, cut
        // to one line.
        titleBar.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tickerView = new ProgressBar(getContext());
        tickerView.setIndeterminate(true);
        // Takes no room until setTicker(true).
        tickerView.setVisibility(GONE);
        int size = MIDlet.scaleInt(24);
        titleBar.addView(tickerView, new LayoutParams(size, size));

        Button menuButton = new Button(getContext());
        menuButton.setText(StringTable.menuLabel);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whether the request was handled is not used here.
                onMenuRequested();
            }
        });
        titleBar.addView(menuButton);

        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Told when the user selects something on the panel. */
    public void onItemSelected(ItemSelection selection) {
    }

    /** Told when the user submits a text on the panel. */
    public void onTextSubmitted(String text) {
    }

    /**
     * Keys that the content leaves: a character is added to the typed text, delete takes the last
     * one away, and the whole text is submitted with each key (the owner waits for typing to pause).
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The content and focused children see each key first; only what they leave counts as
        // typing.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        // Only presses count, so releasing a key does not add it a second time.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        // 0 for keys without a character; control characters are below ' '.
        int c = event.getUnicodeChar();
        // Delete on empty text falls through: its char is below ' ', so the key is left unhandled.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && typed.length() > 0) {
            typed.setLength(typed.length() - 1);
        } else if (c >= ' ') {
            typed.append((char) c);
        } else {
            return false;
        }
        // The whole text goes on each change, e.g. typing "ab" submits "a", then "ab".
        onTextSubmitted(typed.toString());
        return true;
    }

    /** The name of the panel's icon; null for none. */
    public String getIconName() {
        return null;
    }

    /** Told when the user asks for the menu; true when it was handled. */
    public boolean onMenuRequested() {
        return false;
    }

    /** Shows the busy mark while a ticker is set. */
    public void setTicker(boolean shown) {
        tickerView.setVisibility(shown ? VISIBLE : GONE);
    }

    @Override
    public String getWidgetId() {
        // The owner's id, so the widget panel replaces by it.
        return owner.getWidgetId();
    }

    @Override
    public void onStateChanged(WidgetState state) {
    }

    /**
     * Shows the panel in the widget panel and gives it the focus; a widget panel that shows no
     * widgets (mode 0) shows them, so that the panel is seen.
     */
    @Override
    public void activate() {
        DisplayController.instance.addWidget(this, true);
        // In mode 0 the panel would be added but not seen.
        if (DisplayController.instance.getWidgetMode() == 0) {
            DisplayController.instance.setWidgetMode(1);
        }
        // Last, once the panel is in the widget panel, so that the focus can be taken.
        requestFocus();
    }

    @Override
    public void dismiss() {
        DisplayController.instance.removeWidget(this);
    }

    @Override
    public void resize(int width, int height) {
        // Minimum sizes only, so the layout may still make it larger.
        setMinimumWidth(width);
        setMinimumHeight(height);
        requestLayout();
    }

    @Override
    public void onReplaced() {
        // Without autoClose the panel stays when replaced.
        if (autoClose) {
            dismiss();
        }
    }
}
