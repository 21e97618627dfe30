/*
 * Formats dates for FTP replies in the default time zone. One form is for directory listings:
 * month name, space-padded day, then either the time or the year. The other is a compact numeric
 * timestamp.
 */
package ftp.server;

import java.util.Calendar;
import java.util.Date;

public class FtpDateFormat {

    private static final String[] MONTHS = {
        "Jan", "Feb", "Mar", "Apr", "May", "Jun",
        "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    };


    /**
     * Pads values below ten with a leading zero, so 7 becomes 07.
     */
    private static void appendTwoDigits(StringBuffer buffer, int num) {
        if (num <= 9) {
            buffer.append("0");
        }
        buffer.append(num);
    }

    public static String formatListing(Date datetime) {
        String date;
        long msecs = datetime.getTime();
        // A negative time is shown as a fixed run of dashes instead of a date.
        if (msecs < 0) {
            date = "------------";
        } else {
            Calendar c = Calendar.getInstance(); 
            c.setTime(datetime); 
            date = MONTHS[c.get(Calendar.MONTH)] + " ";
            String num = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
            if (num.length() == 1)
                 date += " " + num;
            else
                date += num;
            date += " ";
            // Times more than 15811200000 ms from now, in the past or the future, show the year
            // after an extra space. For four-digit years this gives five characters, the same
            // width as the HH:mm form.
            if (Math.abs(System.currentTimeMillis()-msecs) > 15811200000L) {
                date += " " + String.valueOf(c.get(Calendar.YEAR));
            }
            else {
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int min = c.get(Calendar.MINUTE);
                String shour = (hour <= 9) ? "0" + String.valueOf(hour) : String.valueOf(hour);
                String smin = (min <= 9) ? "0" + String.valueOf(min) : String.valueOf(min);
                date += shour + ":" + smin;
            }
        }
        return date;
    }

    public static String formatTimestamp(Date datetime) {
        StringBuffer buffer = new StringBuffer();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(datetime);
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at zero, so one is added. The result reads yyyyMMddHHmmss followed
        // by a fixed .000 millisecond part.
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        int sec = calendar.get(Calendar.SECOND);
        buffer.append(year);
        appendTwoDigits(buffer, month);
        appendTwoDigits(buffer, date);
        appendTwoDigits(buffer, hour);
        appendTwoDigits(buffer, min);
        appendTwoDigits(buffer, sec);
        buffer.append(".000");
        return buffer.toString();
    }
}
