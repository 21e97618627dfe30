package onyx.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import javax.microedition.midlet.MIDlet;

import fendelor.apps.navBrowser.R;

/**
 * The mode switch over the main panel: a small button in the top right corner whose picture shows
 * the view mode (0 the content alone, 1 the function bar above the content, 2 the widgets alone).
 * A tap offers the next mode to onModeSelected. With buttons3d the button is drawn raised.
 */
public class ModeOverlay extends View {

    public boolean buttons3d;

    private int mode;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ModeOverlay() {
        super(MIDlet.getContext());
        // 36 units square, 4 units from the top and right edges, all scaled by MIDlet.scaleInt.
        int size = MIDlet.scaleInt(36);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT);
        params.setMargins(0, MIDlet.scaleInt(4), MIDlet.scaleInt(4), 0);
        setLayoutParams(params);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 0, 1, 2, 0. The picture changes only when setMode is called, so a
                // listener that ignores the choice leaves it as it was.
                onModeSelected((mode + 1) % 3);
            }
        });
    }

    /** Called with the mode the user chose. */
    public void onModeSelected(int mode) {
    }

    /** Shows the mode the panel is in. */
    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * Redraws after buttons3d changes, which does not redraw by itself.
     */
    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // E.g. a 36 px raised button gets a 3 px depth and 6 px corners; a flat one has no depth.
        float depth = buttons3d ? w / 12 : 0;
        float corner = w / 6;
        paint.setStyle(Paint.Style.FILL);
        if (buttons3d) {
            paint.setColor(getResources().getColor(R.color.mode_overlay_shadow));
            // The shadow comes first, moved down and right by the depth, so the face hides all but
            // its lower right edge.
            rect.set(depth, depth, w, h);
            canvas.drawRoundRect(rect, corner, corner, paint);
        }
        paint.setColor(getResources().getColor(R.color.mode_overlay_face));
        rect.set(0, 0, w - depth, h - depth);
        canvas.drawRoundRect(rect, corner, corner, paint);

        // the screen: an outline, with the part the widgets take filled
        float left = w / 4, top = h / 5, right = w * 3 / 4 - depth, bottom = h * 4 / 5 - depth;
        paint.setColor(getResources().getColor(R.color.mode_overlay_glyph));
        if (mode == 1) {
            // Mode 1: the top two fifths filled.
            canvas.drawRect(left, top, right, top + (bottom - top) * 2 / 5, paint);
        } else if (mode == 2) {
            // Mode 2: all of it filled; mode 0 leaves only the outline.
            canvas.drawRect(left, top, right, bottom, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        // At least 1 px, e.g. 2 px for a 36 px button.
        paint.setStrokeWidth(Math.max(1, w / 18));
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
