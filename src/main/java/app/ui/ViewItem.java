package app.ui;

import android.widget.TextView;

/**
 * A form item shown by one text view (a text or a button): its label and its text.
 */
public class ViewItem<T extends TextView> extends ChoiceItem {

    private String label;

    /**
     * setText and getText need this set first; until setItemView it is null.
     */
    private T view;

    public ViewItem(String label) {
        this.label = label;
    }

    protected void setItemView(T view) {
        this.view = view;
    }

    @Override
    public T getView() {
        return view;
    }

    public String getLabel() {
        return label;
    }

    /** Sets the label (the title). */
    public void setTitle(String title) {
        // Only the stored label changes; the view's text stays as it is.
        label = title;
    }

    public void setText(String text) {
        view.setText(text);
    }

    public String getText() {
        return view.getText().toString();
    }
}
