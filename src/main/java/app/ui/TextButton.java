/*
 * Provides a clickable text item in one of two forms. Style 2 uses a button view; any other style
 * uses a plain text view that reports each text change to its item. The constructor routes clicks
 * to onSelect, sets the text, and then sizes the view: style 2 gets a bold white label on a button
 * drawable, narrowed for very short text, while other styles stretch to the full width. The apply
 * and init methods restyle the same view later. setEnabled greys the text only for non-button
 * styles.
 */
package app.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import fendelor.apps.navBrowser.R;
import app.ui.drawable.Drawables;
import shared.onyx.microedition.lcdui.StyleRegistry;

import javax.microedition.midlet.MIDlet;

public class TextButton extends ViewItem<TextView> {

    /**
     * Style code; only the value 2 is checked for, and it selects the button look in the
     * constructor and in setEnabled.
     */
    private int style;

    public TextButton(String label, String text) {
        this(label, text, 0);
    }

    public TextButton(String label, String text, int style) {
        super(label);
        this.style = style;
        // Style 2 uses ItemButtonView and any other value uses ItemTextView; both are given this
        // item.
        var view = style == 2 ? new ItemButtonView(this) : new ItemTextView(this);
        setItemView(view);
        var textView = getView();
        textView.setFocusable(true);
        textView.setClickable(true);
        // Clicks go to onSelect, which subclasses override to act on selection.
        textView.setOnClickListener(v -> onSelect());
        textView.setTextColor(0xf0053868);
        setText(text);
        if (style == 2) {
            textView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            // make button narrow if we have no text or single letter
            int width = LinearLayout.LayoutParams.WRAP_CONTENT;
            // Example: text "A" (length 1) or null gives a width of 36 scaled units, while "OK"
            // (length 2) keeps WRAP_CONTENT.
            if (text==null || text.length()<2) {
                width = MIDlet.scaleInt(36);
            }
            // more height if possible
            int height = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? MIDlet.scaleInt(36) : ViewGroup.LayoutParams.MATCH_PARENT;
            // Weight 1 lets buttons in the same row share the leftover space.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height, 1);
            // A small left margin keeps neighbouring buttons apart.
            params.setMargins(MIDlet.scaleInt(2), 0, 0, 0);
            textView.setLayoutParams(params);
            textView.setBackgroundResource(R.drawable.selectedbuttonbackground);
            textView.setTextColor(0xffffffff);
            textView.setPadding(MIDlet.scaleInt(2), MIDlet.scaleInt(2), MIDlet.scaleInt(2), MIDlet.scaleInt(2));
        } else {
            // Non-button styles take the full width and wrap their height, with weight 1.
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private static class ItemTextView extends TextView implements ItemProvider {

        /**
         * The item to notify on text changes; getItem returns it.
         */
        private Component item;

        public ItemTextView(Component item) {
            super(MIDlet.getContext());
            this.item = item;
        }

        @Override
        public Component getItem() {
            return item;
        }

        /**
         * This is called when label gets text.
         */
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int after) {
            // TextView's own constructor can set text, which calls this method before item has
            // been assigned, so item may still be null here.
            if(item != null) {
                item.notifyChanged();
            }
        }

    }

    /** Told when the user selects the item; an action listener set later takes the clicks instead. */
    protected void onSelect() {
    }

    /** Shows the item in the colours of its style (StyleRegistry), now and at each change of them. */
    public void updateStyle() {
        StyleRegistry.getStyle(this).applyTo(getView());
    }

    public void underline() {
        // The underline flag is OR-ed in, so any paint flags already set are kept.
        getView().setPaintFlags(getView().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public void scaleText(float factor) {
        // Scales the current size, so repeated calls compound: two calls with 1.5 give 2.25 times
        // the original.
        getView().setTextSize(getView().getTextSize() * factor);
    }

    public void applyHeaderStyle() {
        // style
        setColor(0xff053868);
        getView().setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        getView().setTypeface(Typeface.DEFAULT);
        // setTextSize with a single float uses sp units.
        getView().setTextSize(20);
        getView().setAllCaps(false);

        getView().setBackgroundDrawable(Drawables.createDrawable(true, 0xff053868));
    }

    /**
     * Set enabled state.
     * @param enabled Is enabled ?
     */
    @Override
    public void setEnabled(boolean enabled) {
        var textView = getView();
        textView.setEnabled(enabled);
        // Button-style views keep their white text; other styles turn grey (0x60606060) when
        // disabled and back to blue when enabled.
        if (style != 2) {
            if (false == enabled) {
                textView.setTextColor(0x60606060);
            } else {
                textView.setTextColor(0xf0053868);
            }
        }
    }

    @Override
    public String toString() {
        // Example: label "Name" and text "Bob" give "Name : Bob".
        return getLabel() + " : " + getText();
    }

    public void initCompact() {
        // Turns on the base item's border and shows the text in its own case.
        setBorderEnabled(true);
        getView().setAllCaps(false);
    }

    public void applyButtonStyle() {
        getView().setTextColor(0xf0053868);
        getView().setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        getView().setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // View.setBackground exists only from API level 16 (JELLY_BEAN), so older platforms keep
        // their current background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getView().setBackground(MIDlet.getContext().getResources().getDrawable(R.drawable.buttonbackground));
        }
        // This grey replaces the blue set at the top of the method, so the button text ends up
        // grey.
        getView().setTextColor(0xff808080);
        // Full width with a fixed height of 40 scaled units.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MIDlet.scaleInt(40));
        getView().setLayoutParams(params);
    }

    public void applyTextStyle() {
        getView().setTextColor(0xf0053868);
        getView().setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        getView().setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }
}
