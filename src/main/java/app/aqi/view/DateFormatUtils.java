package app.aqi.view;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** Today as "yyyy-MM-dd": the key of the hints that show once a day. */
    public static String today() {
        return formatDate(new Date(), "yyyy-MM-dd");
    }

    /** "" for a null date. */
    public static String formatDate(Date date, String pattern) {
        // A new formatter each call, since SimpleDateFormat is not thread-safe.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Null when the text is null or doesn't start with the pattern. */
    public static Date parseDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            // Parsing starts at the beginning and may ignore trailing text, so "2024-01-05x" still
            // parses.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The weekday of a date (month 1..12), e.g. "星期四". */
    public static String formatWeekDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based; the time fields keep the current time.
        calendar.set(year, month - 1, day);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the WEEK_NAMES index.
        return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
