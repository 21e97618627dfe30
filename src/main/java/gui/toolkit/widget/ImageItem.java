package gui.toolkit.widget;

import android.view.View;
import android.widget.ImageView;

import javax.microedition.midlet.MIDlet;

import app.ui.Bitmap2;
import app.ui.ChoiceItem;

/**
 * A form item that shows an image (with a text said for it where the image can't be seen).
 */
public class ImageItem extends ChoiceItem {
	private final ImageView view = new ImageView(MIDlet.getContext());

	/** The label, the image, its layout and the text said for it. */
	public ImageItem(String label, Bitmap2 image, int layout, String altText) {
		// A null image leaves the view empty, with only its description set.
		if (image != null) {
			view.setImageBitmap(image.bitmap);
		}
		// Without alt text the label is said instead; when both are null no description is set.
		view.setContentDescription(altText != null ? altText : label);
	}

	@Override
	public View getView() {
		return view;
	}
}
