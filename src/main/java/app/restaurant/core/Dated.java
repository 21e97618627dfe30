package app.restaurant.core;

import java.util.Date;

/**
 * Something that carries a date.
 */
public interface Dated {

	/**
	 * The date the item carries, e.g. for DateUtils.formatDate.
	 */
	Date getDate();
}
