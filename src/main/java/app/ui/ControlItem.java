package app.ui;

import android.view.View;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

/**
 * A form item that shows a label and an Android control side by side in its layout.
 */
public class ControlItem<T extends View> extends ChoiceItem {

    private T control;

    public ControlItem(String label) {
        // A null label adds no label view, so the control is first in the layout.
        if (label != null) {
            TextView labelView = new TextView(MIDlet.getContext());
            labelView.setText(label);
            labelView.setTextColor(0xf0000000);
            getLayout().addView(labelView);
        }
    }

    /** Puts the control at the end of the layout. */
    protected void setControl(T control) {
        this.control = control;
        // Added after the label, so it sits at the end of the layout.
        getLayout().addView(control);
    }

    public T getControl() {
        return control;
    }

    @Override
    public View getView() {
        return getLayout();
    }
}
