package app.restaurant.core;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers.
 */
public final class DateUtils {

	private DateUtils() {
	}

	/**
	 * The date of the given local time; the month counts from 0, as in Calendar.
	 */
	public static Date create(int year, int month, int day, int hour, int minute, int second, int millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day, hour, minute, second);
		calendar.set(Calendar.MILLISECOND, millis);
		return calendar.getTime();
	}
}
