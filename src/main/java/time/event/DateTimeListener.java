package time.event;

import java.util.Calendar;

import onyx.microedition.lcdui.ClockTask;

/**
 * A clock that tells the date and time (year, month 1-12, day, hour, minute) each minute.
 */
public abstract class DateTimeListener extends ClockTask {

	@Override
	protected void tick(long time) {
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(time);
		// Calendar months count from 0, hence +1 for 1-12; the hour is 0-23, in the default time
		// zone.
		onDateTime(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
				now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
	}

	public abstract void onDateTime(int year, int month, int day, int hour, int minute);
}
