/*
 * A message whose Bundle adds its text to the base fields.
 */
package app.message;

import android.os.Bundle;

/**
 * A Message with a simple text payload
 */
public class TextMessage extends Message2 {


    /**
     * The text
     */
    private String text;

    public TextMessage(String text, String address) {
        super();
        this.text = text;
        this.address = address;
        if (address != null)
            this.usePort = (address.indexOf(":") < address.lastIndexOf(":"));
    }

    public Bundle toBundle() {
        Bundle b = super.toBundle();
        b.putCharSequence("getTxt", text);
        return b;
    }

    public void setText(String text) {
        this.text = text;
    }
}
