/*
 * Parses, formats and names dates and durations, using SimpleDateFormat with Locale.CHINA and the
 * device's default time zone. The parse methods return 0 for empty or unparseable text instead of
 * throwing, and every call builds a fresh formatter.
 */
package app.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateUtil {
    public static long parseSeconds(String format, String dateText) {
        // Integer division truncates, so 1999 ms becomes 1 second; a 0 from parseMillis stays 0.
        return parseMillis(format, dateText) / 1000L;
    }

    /**
     * 将 yyyy-MM-dd HH:mm:ss 格式的时间解析为毫秒值
     */
    public static long parseDateTime(final String dateText) {
        if (TextUtils.isEmpty(dateText)) {
            return 0L;
        }
        // The ParsePosition overload returns null on failure instead of throwing, and any text
        // after the part that matches the pattern is ignored.
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(dateText,
                new ParsePosition(0));
        return date == null ? 0L : date.getTime();
    }

    public static long parseMillis(final String format, final String dateText) {
        if (TextUtils.isEmpty(dateText)) {
            return 0L;
        }
        Date date = new SimpleDateFormat(format, Locale.CHINA).parse(dateText, new ParsePosition(0));
        return date == null ? 0L : date.getTime();
    }

    public static String getWeekday(final String time) {
        return getWeekdayName(new Date(SafeParser.safeParseLong(time)));
    }

    /**
     * 获取date对应的星期几
     */
    public static String getWeekdayName(final Date date) {
        final String[] WEEK =
                new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK
        // directly: Sunday gives 0 and Saturday gives 6.
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (index < 0) {
            index = 0;
        }
        return WEEK[index];
    }

    public static String formatHms(final long seconds) {
        DecimalFormat twoDigits = new DecimalFormat("00");
        // 3725 seconds gives 01:02:05. The hour field is not capped at two digits, so 360000
        // seconds prints as 100:00:00.
        return String.format("%s:%s:%s", twoDigits.format(seconds / 3600L),
                twoDigits.format(seconds % 3600L / 60L), twoDigits.format(seconds % 60L));
    }

    public static String formatTimestamp(final long timestamp, final String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timestamp));
    }

    public static String formatDateMinute(String timestamp) {
        return formatDate(timestamp, "yyyy-MM-dd HH:mm");
    }

    public static String formatDate(String timestamp, String pattern) {
        if (TextUtils.isEmpty(timestamp)) return "";

        long time = SafeParser.safeParseLong(timestamp);
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String formatElapsed(final long millis) {
        long seconds = millis / 1000L;
        long remainingMillis = millis % 1000L;
        // The millisecond part is not zero-padded: 1234 gives 1'234s, but 1005 gives 1'5s.
        return String.format("%s'%ss", seconds, remainingMillis);
    }

    public static String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        // Fields are not zero-padded, so five minutes and three seconds past nine reads 9:5:3.
        return c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
    }
}
