package app.restaurant.core;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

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
		// Clears the current time's fields, milliseconds included, before the given ones are set.
		calendar.clear();
		calendar.set(year, month, day, hour, minute, second);
		calendar.set(Calendar.MILLISECOND, millis);
		return calendar.getTime();
	}

	/** The day of the date as the program shows it, e.g. "30.05.2029". */
	public static String formatDate(Date date) {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe. The pattern
		// puts the day first, with dots.
		return new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN).format(date);
	}
}
