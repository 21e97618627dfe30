/*
 * Builds matching enter and exit view animations for three cases. The cases are a scale from and
 * to nothing, a vertical slide by a given offset, and a horizontal slide from the left edge of the
 * screen. The constructor is private, so instances come only from the factories. Each factory
 * fills both public fields of a new instance.
 */
package app.ui;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import javax.microedition.midlet.MIDlet;

public class AnimationPair {

    public Animation enterAnimation;
    public Animation exitAnimation;

    private AnimationPair(){}

    /**
     * The four-argument ScaleAnimation pivots at (0, 0), so the view grows from and shrinks into
     * its top-left corner. Entry takes 300 ms and exit takes 400 ms.
     */
    public static AnimationPair createScale(){
        AnimationPair fn=new AnimationPair();
        fn.enterAnimation=new ScaleAnimation(
                0, 1, 0, 1);
        fn.enterAnimation.setDuration(300L);
        fn.exitAnimation=new ScaleAnimation(
                1, 0, 1, 0);
        fn.exitAnimation.setDuration(400L);
        return fn;
    }

    /**
     * With y 200, the view starts 200 px below its place and slides up to it, and exit runs the
     * same path back down. A negative y uses the space above instead. Both directions take 300 ms.
     */
    public static AnimationPair createVertical(int y){
        AnimationPair fn=new AnimationPair();
        fn.enterAnimation=new TranslateAnimation(
                0, 0, y, 0);
        fn.enterAnimation.setDuration(300L);
        fn.exitAnimation=new TranslateAnimation(
                0, 0, 0, y);
        fn.exitAnimation.setDuration(300L);
        return fn;
    }

    public static AnimationPair createHorizontal(){
        AnimationPair fn=new AnimationPair();
        // Enters from MIDlet.getScreenWidth() pixels to the left and leaves the same way; exit
        // takes 400 ms, longer than the 300 ms entry.
        fn.enterAnimation=new TranslateAnimation(
                MIDlet.getScreenWidth()*-1, 0, 0, 0);
        fn.enterAnimation.setDuration(300L);
        fn.exitAnimation=new TranslateAnimation(
                0, MIDlet.getScreenWidth()*-1, 0, 0);
        fn.exitAnimation.setDuration(400L);
        return fn;
    }
}
