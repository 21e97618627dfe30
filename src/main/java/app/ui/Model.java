package app.ui;

import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

/**
 * A form (MIDP Form): a screen of form items (Components).
 */
public class Model {

    /**
     * A dialog's title: the title text and, while a ticker is set, the ticker's text running below
     * it.
     */
    public static class TitleWidget extends LinearLayout {

        private final TextView tickerView;

        private Ticker ticker;

        public TitleWidget(String title) {
            super(MIDlet.getContext());
            setOrientation(LinearLayout.VERTICAL);
            int pad = MIDlet.scaleInt(8);
            setPadding(pad, pad, pad, pad);

            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextSize(20);
            titleView.setTextColor(0xf0053868);
            addView(titleView);

            tickerView = new TextView(getContext());
            tickerView.setSingleLine(true);
            tickerView.setTextColor(0xff505050);
            tickerView.setVisibility(GONE);
            addView(tickerView);
        }

        /** Shows the ticker's text below the title; null hides it. The old ticker is stopped. */
        public void setTicker(Ticker ticker) {
            if (this.ticker != null) {
                this.ticker.stop();
            }
            this.ticker = ticker;
            if (ticker == null) {
                tickerView.setVisibility(GONE);
                return;
            }
            tickerView.setText(ticker.getString());
            tickerView.setEllipsize(ticker.isScrolling() ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
            tickerView.setMarqueeRepeatLimit(-1);
            // a marquee runs only on a selected view
            tickerView.setSelected(ticker.isScrolling());
            tickerView.setVisibility(VISIBLE);
            ticker.start();
        }
    }

    /** Told when the user touches one of the form's fields. */
    public void onFieldTouched(Component field) {
    }
}
