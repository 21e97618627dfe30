package app.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import javax.microedition.midlet.MIDlet;

import fendelor.apps.navBrowser.R;

public class LabelWidget extends ChoiceItem {
	private View view;

	/**
	 * creates labelwidget with default height
	 */
	public LabelWidget(String text) {
		// The default height is MIDlet.scaleInt(6).
		this(text, MIDlet.scaleInt(6));
	}

	/**
	 * creates labelwidget
	 */
	public LabelWidget(String text, int height) {
		view = new TextView(MIDlet.getContext());
		applyStyle(text);
	}

	/**
	 * creates labelwidget without label
	 */
	public LabelWidget(int width, int height) {
		// This constructor holds a plain View, so applyStyle must not be called on it because the
		// TextView cast would fail.
		view = new View(MIDlet.getContext());
		view.setMinimumHeight(height);
		view.setMinimumWidth(width);
	}

	public void applyStyle(String text) {
		final TextView textView = ((TextView) view);
		textView.setText(text.toUpperCase());
		textView.setTextColor(-8355712);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setBackgroundDrawable(MIDlet.getContext().getResources().getDrawable(R.drawable.label_background));
		// Fills the width; height is fixed at MIDlet.scaleInt(40) whatever height was passed.
		textView.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, MIDlet.scaleInt(40)));
		textView.setFocusable(false);
	}

	@Override
	public View getView() {
		return view;
	}
}
