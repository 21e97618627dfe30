package app.ui;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * The tag of a list row: the entry it shows, its position and row type, and the row's views.
 */
public class ItemTag
{
	MenuItem2 item;
	int position;
	int type;
	ImageView icon;
	TextView subtitle;
	ImageView arrow;
	RatingBar ratingBar;
	TextView title;

	/**
	 * Only the entry and position are set here; type stays 0 and the views null until they are
	 * assigned.
	 */
	public ItemTag( MenuItem2 item, int position ) {
		this.item = item;
		this.position = position;
	}
}
