/*
 * Builds a form field: a vertical container with an optional label on top and, below it, an edit
 * text that sits inside the layout returned by getLayout(). The constructor picks the edit text
 * class by platform level, styles it, adds the label only for a non-empty string, and sets the
 * constructed flag as its last step. From then on, each text change on the edit text calls
 * notifyChanged on this item. Each touch on the edit text is passed to the model's onFieldTouched
 * with touchListener before the normal touch handling runs. The accessors read and write the edit
 * text and label views directly.
 */
package app.ui;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import fendelor.apps.navBrowser.R;

import javax.microedition.midlet.MIDlet;

/**
 * Field.
 */
public class LabeledInput extends ChoiceItem {


    /** Input type. */
    private int inputType;

    private LinearLayout container;

    /** Label. */
    private TextView labelView;

    /** Text field. */
    private EditText editText;

    /**
     * Handed to the model's onFieldTouched on every touch of the edit text.
     */
    private Component touchListener;

    /** Set once the constructor has finished, so the initial text does not notify. */
    private boolean constructed;



    /** Constructor. */
    public LabeledInput(String label, String text, int style, int inputType) {
        // The container is built with this item and holds the label, if any, followed by the
        // layout that wraps the edit text.
        container = new FieldContainer(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        editText = createEditText();
        editText.setTextColor(0xf0053868);
        editText.setText(text);
        editText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        editText.setBackgroundResource(R.drawable.editbackground);
        // The minimum height is 36 units passed through MIDlet.scaleInt, so the field keeps a
        // usable tap size before it has any text.
        editText.setMinimumHeight(MIDlet.scaleInt(36));
        // The background drawable can be null, so it is checked before setAlpha; 160 of 255 leaves
        // the background partly see-through.
        if (null != editText.getBackground()) {
            editText.getBackground().setAlpha(160); // the transparency value you want
        }

        // A null or empty label creates no TextView, so labelView stays null; setLabel and
        // getLabelText need a label to have been given here.
        if (null != label && !label.isEmpty()) {
            // field label
            labelView = new TextView(MIDlet.getContext());
            labelView.setTextColor(0xf0000000);
            labelView.setText(label);
            labelView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            container.addView(labelView);
        }
        // This has to come after createEditText, because setInputType writes to editText as well
        // as storing the value.
        setInputType(inputType);
        // The label is added to the container before this layout, so it sits above the field in
        // the vertical container.
        getLayout().addView(editText);
        container.addView(getLayout());
        container.invalidate();
        constructed = true;
    }

    /**
     * Below API level O (26) a plain EditText subclass is used, otherwise an AppCompatEditText
     * subclass; both override the same two callbacks in the same way.
     */
    private EditText createEditText() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return createLegacyEditText();
        } else {
            return createCompatEditText();
        }
    }

    /** Create legacy edit text. */
    private EditText createLegacyEditText() {
        return new EditText(MIDlet.getContext()) {
            @Override
            protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                // Every change notifies the item once construction has finished.
                if (constructed) {
                    notifyChanged();
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // With no model the touch is only passed on to the normal EditText handling.
                if(getModel() != null)
                {
                    getModel().onFieldTouched(touchListener);
                }

                // The base handling still runs after the model is told, so focus and cursor
                // placement keep working.
                return super.onTouchEvent(event);
            }
        };
    }

    /** Create compat edit text. */
    private EditText createCompatEditText() {
        // Same behaviour as the legacy version, built on the AppCompat widget.
        return new androidx.appcompat.widget.AppCompatEditText(MIDlet.getContext()) {
            @Override
            protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                if (constructed) {
                    notifyChanged();
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if(getModel() != null)
                {
                    getModel().onFieldTouched(touchListener);
                }
                return super.onTouchEvent(event);
            }
        };
    }

    public void setLabel(String s) {
        labelView.setText(s);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /** Get input type. */
    public int getInputType() {
        return inputType;
    }

    /** Get label text. */
    public String getLabelText() {
        return labelView.getText().toString();
    }

    @Override
    public View getContentView() {
        return container;
    }

    /**
     * View.getWidth is 0 until the edit text has been laid out.
     */
    public int getFieldWidth() {
        return editText.getWidth();
    }

    @Override
    protected View getFocusView() {
        return null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The base class runs first, and the text colour is then read back from getTextColor after
        // that call.
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        editText.setTextColor(getTextColor());
        // The background switches between the enabled and disabled drawables; the alpha set in the
        // constructor is not applied to the new drawable here.
        editText.setBackgroundResource(enabled ? R.drawable.editbackground : R.drawable.editdisabledbackground);
    }

    /** Get text from field. */
    public String getText() {
        return editText.getText().toString();
    }

    /** Set input type. */
    public void setInputType(int type) {
        // The value is stored as well, so getInputType returns the last type set.
        editText.setInputType(type);
        this.inputType = type;
    }

    /** Set hint. */
    public void setHint(String hint) {
        editText.setHint(hint);
        // The hint colour is set again on each call, together with the hint.
        editText.setHintTextColor(0xffa8a8a8);
    }

}
