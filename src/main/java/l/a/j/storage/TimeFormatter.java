/*
 * Formats a millisecond count as a clock-style duration, and an epoch time as a local date-time
 * string.
 */
package l.a.j.storage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
    public static final int MILLIS_PER_SECOND = 1000;
    private static final int SECONDS_PER_MINUTE = 60;
    private static final int SECONDS_PER_HOUR = 60 * 60;
    public static String formatDuration(int millis) {
        // Example: 3,725,000 ms is 3725 s, which gives 1 hour, 2 minutes and 5 seconds and formats
        // as "1:02:05". 65,000 ms gives "01:05".
        int totalSeconds = millis / MILLIS_PER_SECOND;
        int seconds = totalSeconds % SECONDS_PER_MINUTE;
        int totalMinutes = totalSeconds / SECONDS_PER_MINUTE;
        int totalHours = totalSeconds / SECONDS_PER_HOUR;
        if (totalHours > 0) {
            int minutes = totalMinutes % 60;
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", totalHours, minutes, seconds);
        } else {
            // Under one hour, minutes are not wrapped at 60, and fractional seconds are truncated.
            return String.format(Locale.ENGLISH, "%02d:%02d", totalMinutes, seconds);
        }
    }

    public static String formatDateTime(long millis) {
        try {
            // A new formatter is made on each call, so no SimpleDateFormat instance is shared
            // between threads. It uses the default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(millis);
            return formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the error is printed and an empty string is returned.
            return "";
        }
    }
}
