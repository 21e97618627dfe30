/*
 * Provides five shared Condition instances with no fields, told apart only by identity. check
 * ignores its argument and returns the result of MIDlet.playTone().
 */
package app.ui;

import javax.microedition.midlet.MIDlet;

public class Condition {

    public static final Condition ALARM = new Condition();
    public static final Condition ALWAYS = new Condition();
    public static final Condition CONFIRMATION = new Condition();
    public static final Condition ERROR = new Condition();
    public static final Condition INFO = new Condition();

    protected Condition(){}

    public boolean check(Object data){
        return MIDlet.playTone();
    }
}
