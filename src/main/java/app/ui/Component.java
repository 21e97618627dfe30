package app.ui;

import android.view.View;

/**
 * A form item (MIDP Item): the view it shows, a colour, an enabled state and the form (Model) it
 * stands on. ChoiceItem gives it its commands and listeners.
 */
public abstract class Component {

    public abstract void setMode(int mode);

    public abstract void setPadding(int padding);

    public abstract void setColor(int color);

    public abstract void setEnabled(boolean enabled);

    public abstract boolean isEnabled();

    /** Tells the change listener that the item's content changed. */
    public abstract void notifyChanged();

    public abstract void setModel(Model model);

    public abstract void setChangeListener(ChangeListener changeListener);

    /** The item's own view; null where a subclass gives none. */
    public View getView() {
        return null;
    }

    /** The view that holds all of the item (its label too); by default its own view. */
    public View getContentView() {
        return getView();
    }

    /** The view a form shows for the item. */
    public View getAndroidView() {
        // Chain of defaults: getAndroidView, then getContentView, then getView, which gives null
        // unless overridden; BaseForm.append needs a non-null view.
        return getContentView();
    }

    /** Blue text while enabled, grey when disabled. */
    public int getTextColor() {
        // Colours carry alpha: 0xf0 for enabled text, 0x60 when disabled.
        return isEnabled() ? 0xf0053868 : 0x60606060;
    }
}
