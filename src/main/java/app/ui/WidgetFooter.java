package app.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import javax.microedition.midlet.MIDlet;

import fendelor.apps.navBrowser.R;
import shared.onyx.microedition.lcdui.Widget;

/**
 * The strip under the widget pager: one dot for each widget in the row, the current widget's dot
 * marked.
 */
public class WidgetFooter extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    /**
     * -1: no dot marked.
     */
    private int current = -1;

    public WidgetFooter() {
        super(MIDlet.getContext());
        setBackgroundColor(getResources().getColor(R.color.widget_footer_background));
    }

    /** Takes the number of widgets from the row and marks the one with the current id. */
    public void update(LinearLayout row, String currentWidgetId) {
        count = row.getChildCount();
        current = -1;
        for (int i = 0; i < count; i++) {
            View v = row.getChildAt(i);
            // Children that are not Widgets still get a dot but are never marked; if ids repeat,
            // the last match is marked.
            if (currentWidgetId != null && v instanceof Widget && currentWidgetId.equals(((Widget) v).getWidgetId())) {
                current = i;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Height 20 gives radius 4 and step 16; three dots across a width of 100 sit at 34, 50 and
        // 66, centred. The current dot is drawn 1.3 times as large. With no widgets nothing is
        // drawn.
        float radius = getHeight() / 5f;
        float step = radius * 4;
        float x = (getWidth() - (count - 1) * step) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++, x += step) {
            paint.setColor(getResources().getColor(i == current ? R.color.widget_footer_dot_current : R.color.widget_footer_dot));
            canvas.drawCircle(x, y, i == current ? radius * 1.3f : radius, paint);
        }
    }
}
