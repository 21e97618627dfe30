/*
 * A modal overlay panel that offers access to locked content. In the normal mode it draws a dark
 * rounded box holding a title and a centred unlock button. In demo mode it draws only a small
 * strip at the left edge, with a button that first shows a dialog reporting the remaining demo
 * time. The mode is fixed in the constructor by whether an elapsed-time supplier is given. layout
 * must run before paint can draw anything, and it rebuilds the button each time it runs. Both
 * paths end by opening the product catalog for the same owner and filters.
 */
package app.map2;

import javax.microedition.midlet.MIDlet;

import client.gui.ActionButton;
import app.ui3.AppMain;
import app.ui3.Dialogs;
import client.gui.Panel;
import client.gui.TextLabel;
import app.licensing.LicenseCatalog;
import app.store.ProductCatalog;
import core.common.geom.ScreenPoint;
import core.base.util.LicenseFilter;
import app.restaurant.core.ValueSupplier;
import app.ui.CanvasGraphics;
import app.ui.Item;
import app.ui.ItemListener;
import app.ui.WidgetView;
import shared.onyx.lang.StringTable;

public class InfoPanel extends Panel {
    private ActionButton contentBox;
    private TextLabel titleLabel;
    private int screenWidth;
    private int screenHeight;
    private int marginX;
    private int marginY;
    private boolean enabled = true;
    private String routeName;
    private LicenseFilter[] tracks;
    private LicenseCatalog owner;
    /**
     * Supplies a time in milliseconds, which formatElapsed turns into minutes and seconds; a
     * non-null value also switches the panel into demo mode.
     */
    private ValueSupplier<Long> elapsedTime;
    private boolean demoMode;
    private ScreenPoint routeInfo;

    public InfoPanel(LicenseCatalog owner, LicenseFilter[] tracks, String artRef, ValueSupplier<Long> elapsedTime) {
        routeName = artRef;
        this.tracks = tracks;
        this.owner = owner;
        this.elapsedTime = elapsedTime;
        // The mode is decided once here and is never changed afterwards.
        demoMode = elapsedTime != null;
    }

    /**
     * Converts milliseconds to whole seconds, then splits them into minutes and zero-padded
     * seconds. For example, 125000 gives 125 s, which becomes "2min 05sec". It returns an empty
     * string when there is no supplier.
     */
    private String formatElapsed() {
        if (elapsedTime != null) {
            long elap = elapsedTime.getValue() / 1000;
            int mn = (int) elap / 60, sc = (int) (elap % 60);
            String sec = sc < 10 ? ("0" + sc) : String.valueOf(sc);
            return mn + "min " + sec + "sec";
        }
        return "";
    }

    @Override
    public void layout(int width, int height) {
        // The default button height is one text line plus 10 pixels of padding.
        int btnHeight = ActionButton.metrics.lineHeight() + 10;
        screenWidth = width;
        screenHeight = height;
        // The margins start at a tenth of each dimension. In demo mode they are replaced by a
        // fixed scaled vertical margin, no horizontal margin, and a panel height just large enough
        // for two button rows.
        marginX = screenWidth / 10;
        marginY = screenHeight / 10;
        if (demoMode) {
            marginY = MIDlet.scaleInt(60);
            screenHeight = btnHeight * 2 + marginY * 2;
            marginX = 0;
        }

        // The old button is removed before a new one is built, so repeated layouts do not stack
        // buttons.
        if (contentBox != null) {
            removeChild(contentBox);
        }
        String text = (demoMode ? "Info" : StringTable.unlockLabel);
        // The button width is twice the label width, capped to the space inside the margins less
        // 40 pixels.
        int w = ActionButton.metrics.textWidth(text) * 2;
        if (w >= screenWidth - marginX * 2 - 40) {
            w = screenWidth - marginX * 2 - 40;
        }
        // A large vertical margin can raise the button height. For example, a height of 800 gives
        // marginY 80 and yOffset 40, so a 30-pixel button grows to 40.
        int yOffset = marginY / 2;
        if (yOffset >= btnHeight) {
            btnHeight = yOffset;
        }
        // yOffset is reused here as the route point's screen y. It therefore only moves the demo
        // button, and a later setRouteInfo has no effect until the next layout.
        yOffset = routeInfo!=null?(int)routeInfo.screenY:0;
        if (!demoMode) {
            // The normal button is centred horizontally and sits 40 pixels above the bottom
            // margin.
            contentBox = new ActionButton(
                    text,
                    (screenWidth - w) / 2, ( screenHeight - marginY - btnHeight - 40),
                    w, btnHeight) {
                @Override
                protected void onAction() {
                    ProductCatalog.getInstance()
                            .showProducts(owner, tracks, true);
                }
            };
        } else {
            contentBox = new ActionButton(
                    text,
                    MIDlet.scaleInt(10),
                    yOffset + ( screenHeight - marginY - btnHeight - 40),
                    w, btnHeight) {
                @Override
                protected void onAction() {
                    // The dialog combines the route name, the demo notice and the formatted time.
                    // The catalog opens only when the OK item is chosen.
                    Dialogs.show(StringTable.questionLabel,
                            routeName + "\n\n" + StringTable.demoModeNotice + "\n" + StringTable.demoRemainingLabel + ": " + formatElapsed() + "\n\n" + StringTable.unlockNowQuestion,
                            new ItemListener() {
                                @Override
                                public void onItemAction(Item item, WidgetView from) {
                                    if (item == Dialogs.okItem) {
                                        ProductCatalog.getInstance()
                                                .showProducts(owner, tracks, true);
                                    }
                                }
                            });
                }
            };
        }
        addChild(contentBox);
        text = demoMode ? "Demo" : routeName;
        // The title label is built last. Because paint checks it for null, this is the last step
        // of layout that paint relies on.
        titleLabel = new TextLabel(AppMain.FONT_LARGE, text, screenWidth - marginX * 2 - 10);
    }

    @Override
    public boolean paint(CanvasGraphics gr) {
        // Nothing is drawn until layout has run at least once.
        if (titleLabel == null) {
            return false;
        }
        int w = screenWidth - marginX * 2;
        int h = screenHeight - marginY * 2;
        // A translucent ARGB fill is used for both backgrounds.
        gr.setColor(0xC8303030);

        if (demoMode) {
            int roundGap = w / 20;
            int border = contentBox.getBorder();
            int y = contentBox.getTop() - border;
            int x = contentBox.getLeft();
            int width = roundGap + x + border * 2;
            int height = contentBox.getHeight() + border * 2;
            // The box starts at -roundGap, so its left rounded corners fall off screen. It reaches
            // from the screen edge to the button's left side plus twice the border.
            gr.fillRoundRect(-roundGap, y, width,
                    height, roundGap, roundGap);
        } else {
            int roundGap = w / 20;
            // The corner radius is a twentieth of the inner width.
            gr.fillRoundRect(marginX, marginY, w, h, roundGap, roundGap);
            gr.setColor(0xffffff);
            titleLabel.draw(gr, screenWidth / 2, marginY + 30, 17);
        }
        // The base panel paints after the background, so the button appears on top of it.
        super.paint(gr);
        return true;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The stored point is only read by layout.
     */
    public void setRouteInfo(ScreenPoint routeInfo) {
        this.routeInfo = routeInfo;
    }
}
