/*
 * Shows an Android AlertDialog as a WidgetView. The constructor stores the content and builds the
 * dialog in run, on the UI thread, so off that thread the dialog may not exist yet. Methods
 * needing the dialog go through waitForDialog, which waits for run's notify. Added buttons fill
 * the positive, negative and neutral slots in order, and clicks reach the callback with the chosen
 * Item. A button of command type 7 sets confirmed, which, together with a delay from
 * scheduleDismiss, decides whether onStop hands the display back to the pending displayable.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

import app.restaurant.core.LayoutBuilder;
import shared.onyx.lang.StringTable;

public class DialogPanel
implements WidgetView, Runnable{

    private final String title, message;
    private final Bitmap2 icon;
    private final Bitmap2 image;
    private final String link;
    private AlertDialog dialog;
    /**
     * The panel itself, used where inner classes need the outer instance as a WidgetView.
     */
    private final WidgetView owner=this;
    private boolean confirmed;
    private final Condition style;
    /**
     * Slots in order positive, negative and neutral. A slot is filled once and never cleared.
     */
    private final Item[] buttons=new Item[3];

    /**
     * -2 marks that scheduleDismiss was never called. Any other value lets onStop hand the display
     * back.
     */
    private int dismissDelay=-2;

    /**
     * This default ignores clicks until setCallback supplies a listener.
     */
    private ItemListener callback= new ItemListener() {
        @Override
        public void onItemAction(Item source, WidgetView container) {
        }
    };

    public DialogPanel(String title, String message, Bitmap2 image, Condition style) {
        this(title, message, null, image, null, style);
    }

    /**
     * Off the UI thread, run is posted and the constructor returns while dialog may still be null.
     */
    public DialogPanel(String title, String message, String link, Bitmap2 icon, Bitmap2 image, Condition style) {
        this.title = title;
        this.message = message;
        this.icon=icon;
        this.image=image;
        this.link=link;
        this.style= style;
        if(DisplayController.instance.uiThread!=Thread.currentThread()) {
            DisplayController.instance.runOnUiThread(this);
            return;
        }
        run();
    }

    /**
     * Waits once, for at most one second, for run to notify; wait releases the monitor so the
     * synchronized run can enter. Returns null if the dialog is still missing, and any interrupt
     * is swallowed.
     */
    private synchronized AlertDialog waitForDialog() {
        if(dialog==null) {
            try {
                wait(1000);
            }catch (Exception e){};
        }
        return dialog;
    }

    @Override
    public void show3() {
        show2();
    }

    @Override
    public void close() {
        // Unregisters the dialog from DisplayController before dismissing it.
        DisplayController.instance.removeDialog(
                dialog);
        dialog.dismiss();
    }

    @Override
    public void onHide() {
        close();
    }

    @Override
    public Object getView() {
        return dialog;
    }

    /**
     * The first button added becomes positive, the second negative and the third neutral. Later
     * buttons, a null item, or a dialog not ready within the wait are ignored. Holding the monitor
     * here is fine because waitForDialog's wait releases it.
     */
    synchronized public void addButton(Item b) {
        if(b!=null&&clickListener!=null) {
            AlertDialog ad = waitForDialog();
            if(ad!=null) {
                if(buttons[0] == null) {
                    ad.
                    setButton(DialogInterface.BUTTON_POSITIVE, b.getLabel(), clickListener);
                    buttons[0] = b;
                    return;
                }
                if(buttons[1] == null) {
                    ad.
                    setButton(DialogInterface.BUTTON_NEGATIVE, b.getLabel(), clickListener);
                    buttons[1] = b;
                    return;
                }
                if(buttons[2] == null) {
                    ad.
                    setButton3(b.getLabel(), clickListener);
                    buttons[2] = b;
                    return;
                }
            }
        }
    }

    @Override
    public Object getContentView() {
        return null;
    }

    @Override
    public boolean isShown() {
        // May block for up to a second while the dialog is built.
        return waitForDialog().isShowing();
    }

    @Override
    public void attach(WidgetView v, int index, LayoutBuilder lb) {
        throw new RuntimeException("Not implemented!");
    }

    @Override
    public shared.onyx.microedition.lcdui.Widget getWidget() {
        return null;
    }

    @Override
    public String getWidgetId() {
        return null;
    }

    @Override
    public void setTicker(Ticker newTicker) {
    }

    @Override
    public shared.onyx.microedition.lcdui.VisualisationMode getVisualisationMode() {
        return null;
    }

    public void setCallback(ItemListener lsnr) {
        // A null listener keeps the current callback.
        if(lsnr!=null)
            callback=lsnr;
    }


    @Override
    public void reset() {
        throw new RuntimeException("Not implemented!");
    }

    /**
     * Calls super.onCreate only the first time, but registers with DisplayController on every
     * onCreate.
     */
    class AlertDialogView extends AlertDialog{
        AlertDialogView(String title) {
            super(MIDlet.getContext());
            setTitle(title);
        }

        private boolean first=true;

        @Override
        protected void onCreate(Bundle instance) {
            if(first) {
                first = false;
                super.onCreate(instance);
            }
            DisplayController.instance.addDialog(this);
        }

        @Override
        protected void onStop() {
            // unless a confirming command was chosen or another displayable replaced it, a timed
            // dialog hands the display back
            if(!confirmed&&
                    dismissDelay != -2 && DisplayController.instance.currentDisplayable == owner) {
                DisplayController.instance
                        .
                        setCurrent2(
                                DisplayController.instance.pendingDisplayable);
            }
        }
    }

    public void applyStyle(Condition style) {
    }

    public void setIcon2(Bitmap2 icon) {
        waitForDialog().setIcon(new BitmapDrawable(icon.bitmap));
    }

    public void setMessage2(String message) {
        waitForDialog().setMessage(message);
    }

    public void scheduleDismiss(final int delayMillis) {
        // The delay is recorded even when it is 0 or negative, and that still arms onStop's
        // hand-back. Only a positive delay starts a thread, which sleeps and then removes dialog 0
        // from the activity if MIDlet.dialog is still this panel. Errors in that thread are
        // swallowed.
        dismissDelay=delayMillis;
        if(delayMillis<=0)
            return;
        new Thread(){
            @Override
            public void run(){
                try {
                    sleep(delayMillis);
                    if(MIDlet.dialog==owner)
                        DisplayController.instance.
                                activity.
                                removeDialog(0);
                }
                catch(Exception e){}
            }
        }.start();
    }

    /**
     * Maps Android's which value to its button slot and passes that Item, with this panel, to the
     * callback. Once confirmed is true a later click keeps it true; only an unrecognised which
     * resets it.
     */
    private final DialogInterface.OnClickListener clickListener=
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // command type 7 marks the dialog as confirmed
                    switch(which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            if(buttons[0].getCommandType()==7)
                                confirmed=true;
                            callback.onItemAction(
                                    buttons[0], owner);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            if(buttons[1].getCommandType()==7)
                                confirmed=true;
                            callback.onItemAction(
                                    buttons[1], owner);
                            break;
                        case DialogInterface.BUTTON3:
                            if(buttons[2].getCommandType()==7)
                                confirmed=true;
                            callback.onItemAction(
                                    buttons[2], owner);
                            break;
                        default:
                            confirmed=false;
                    }
                }
            };

    /**
     * Runs on the UI thread, either directly or posted by the constructor. setMessage2 and
     * setIcon2 call waitForDialog without waiting, because dialog is already set and the monitor
     * is reentrant. The final notify wakes any caller waiting for the dialog.
     */
    @Override
    public synchronized void run(){
        dialog=new AlertDialogView(title);
        if(message!=null)
            setMessage2(message);

        if(icon!=null)
            setIcon2(icon);

        if(style!=null)
            applyStyle(
                    style);

        // The image and link share one vertical layout, image above link, which becomes the
        // dialog's custom view.
        if(image!=null||link!=null) {
            LinearLayout view_container = new LinearLayout(MIDlet.getContext());
            LinearLayout.LayoutParams layout_params =
                    new LinearLayout.LayoutParams(
                    android.widget.TableLayout.LayoutParams.WRAP_CONTENT,
                    android.widget.TableLayout.LayoutParams.WRAP_CONTENT);
            view_container.setLayoutParams(layout_params);
            view_container.setOrientation(LinearLayout.VERTICAL);

            if(image != null) {
                ImageView img_view = new ImageView(MIDlet.getContext());
                img_view.setImageBitmap(image.bitmap);
                view_container.addView(img_view);
            }

            if(link != null) {
                TextView link_view = new TextView(MIDlet.getContext());
                link_view.setClickable(true);
                link_view.setMovementMethod(LinkMovementMethod.getInstance());
                // The link is HTML-escaped into the anchor's href, with StringTable.moreInfoLabel
                // as the visible text. LinkMovementMethod makes it clickable.
                link_view.setText(
                        Html.fromHtml("<a href='"+TextUtils.htmlEncode(link)+"'>"+
                                StringTable.moreInfoLabel+"</a>"));
                link_view.setGravity(Gravity.CENTER_HORIZONTAL);
                view_container.addView(link_view);
            }
            dialog.
            setView(view_container);
        }
        notify();
    }

    public void show2(){
        // Does nothing until run has built the dialog.
        if(dialog!=null)
            dialog.show();
    }
}
