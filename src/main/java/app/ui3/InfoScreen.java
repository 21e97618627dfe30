/*
 * Shows a splash-style screen: a white background, an image loaded from a path and centred on the
 * screen, and an optional caption below it. The first paint after construction or reshow hands the
 * screen itself, as a Runnable, to a queued task that calls afterShow, which is empty here. On
 * low-end devices that first paint also records a display offset and queues the task through
 * postTask, and repaints go straight to repaint instead of the posted path.
 */
package app.ui3;

import app.account.DeviceInfo;
import app.core.ImageLoader;
import app.ui.Bitmap2;
import app.ui.CanvasGraphics;
import app.ui.CanvasView;
import app.map2.MapView2;

public class InfoScreen extends CanvasView implements Runnable {
    private String caption;
    private boolean firstPaint;
    private String imagePath;

    public void afterShow() {
    }

    @Override
    protected void onKey(int key) {
    }

    public void reshow() {
        this.firstPaint = true;
        this.postRepaint();
    }

    @Override
    public void run() {
        this.afterShow();
    }

    public InfoScreen(String caption, String imagePath) {
        this.firstPaint = true;
        this.setFrameLayout(false);
        this.imagePath = imagePath;
        this.caption = caption;
    }

    @Override
    protected void paint(CanvasGraphics g) {
        int w = this.getWidth();
        int h = this.getHeight();
        int cx = w / 2;
        int cy = h / 2;
        MapView2.setSizes(w, h);
        // Caption baseline used when there is no image: 32 pixels from the top.
        int i = 32;
        boolean optimize = DeviceInfo.instance.isLowEnd();
        Bitmap2 image = ImageLoader.load(this.imagePath, optimize);
        g.setColor(16777215);
        g.fillRect(0.0f, 0.0f, w, h);
        if (image != null) {
            g.drawBitmapAligned(image, cx, cy, 3);
            int imgH = image.getHeight();
            // Places the caption 38 pixels below the image's bottom edge; for example, cy 160 and
            // an image 100 high give 160 + 38 + 50 = 248.
            i = cy + 38 + imgH / 2;
        }
        if (this.caption != null) {
            g.setColor(0);
            g.drawString(this.caption, cx, i, 17);
        }
        // firstPaint makes the afterShow hand-off happen once per show; reshow sets it again.
        if (this.firstPaint) {
            this.firstPaint = false;
            boolean fix = DeviceInfo.instance.isLowEnd();
            if (fix) {
                // Stores how much of the display height this canvas does not cover, e.g. 320 - 300
                // = 20.
                AppMain.displayOffset = this.getDisplayHeight() - h;
                this.postTask(this);
            } else {
                AppMain.post(this);
            }
        }
    }

    @Override
    protected void postRepaint() {
        boolean fix = DeviceInfo.instance.isLowEnd();
        if (fix) {
            this.repaint();
        } else {
            super.postRepaint();
        }
    }
}
