package onyx.microedition.lcdui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ui.Item;

import javax.microedition.midlet.MIDlet;

/**
 * A screen made of an Android view: an optional title line above the content set with
 * setContentView, which scrolls when the screen is scrollable. Tells onScreenResize when its size
 * changes.
 */
public abstract class ContentScreen extends LinearLayout {
    private final FrameLayout body;

    protected ContentScreen(String title, boolean scrollable, boolean titled) {
        super(MIDlet.getContext());
        setOrientation(VERTICAL);
        if (titled) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            addView(titleView);
        }
        // A ScrollView holds one child only; setContentView keeps it at one.
        body = scrollable ? new ScrollView(getContext()) : new FrameLayout(getContext());
        // Zero height with weight 1: the body takes what the title leaves.
        addView(body, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setContentView(View view) {
        // Replaces and never adds, so the body always holds the last view set.
        body.removeAllViews();
        body.addView(view);
    }

    public abstract void onCommand(Item command);

    public abstract String getIconName();

    public void onScreenResize(int width, int height) {
    }

    /**
     * The new size is passed on after the layout pass that set it, so a screen may rebuild its
     * views in onScreenResize and have them laid out.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change posts its own call, so quick changes give several calls, in order.
        post(new Runnable() {
            @Override
            public void run() {
                onScreenResize(w, h);
            }
        });
    }
}
