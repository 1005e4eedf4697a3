/*
 * Converts between millisecond timestamps, formatted date strings and Calendar values, and builds
 * weekday and relative-day labels. Most methods create a new SimpleDateFormat on each call.
 * isToday, isYesterday and parseToCalendar instead share one per-thread formatter in the default
 * pattern, obtained from getFormatter. The Chinese-date helpers all use the year-month-day pattern
 * with Chinese separators, so their inputs must match it exactly; lastSevenDates produces such
 * strings, and extractDaysOfMonth and weekdayOf can consume them. Failure handling differs by
 * method: some return an empty string, zero or null, while isToday and isYesterday throw
 * ParseException.
 */
package com.obveren.base.utils;

import com.torlenex.android.common.crash.CrashReporter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtils {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static final String CHINESE_FULL_PATTERN = "yyyy年MM月dd日 HH:mm:ss";

    public static final String CHINESE_SHORT_PATTERN = "MM月dd日 HH:mm:ss";

    public static final String SHORT_SLASH_PATTERN = "yy/MM/dd HH:mm:ss";

    public static final String SHORT_DASH_PATTERN = "yy-MM-dd HH:mm:ss";

    public static final String SHORT_SLASH_MINUTE_PATTERN = "yy/MM/dd HH:mm";

    public static final String DOT_DATE_PATTERN = "yyyy.MM.dd";

    /**
     * Holds one SimpleDateFormat per thread because that class is not safe for concurrent use;
     * getFormatter fills it lazily.
     */
    private static ThreadLocal<SimpleDateFormat> formatHolder = new ThreadLocal<>();

    /**
     * convert a timestamp to string
     *
     * @param timestampString timestamp
     * @param pattern expect pattern
     * @return string corresponding to the pattern
     */
    public static String formatTimestamp(String timestampString, String pattern) {
        // The literal text "null" is treated like a missing value, so it yields an empty string
        // instead of a parse error.
        if (timestampString == null || timestampString.isEmpty() || timestampString.equals("null")) {
            return "";
        }
        if (pattern == null || pattern.isEmpty()) {
            pattern = DEFAULT_PATTERN;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        // The string must be decimal epoch milliseconds; anything else makes Long.valueOf throw
        // NumberFormatException, which is not caught here. Example: "60000" with the default
        // pattern formats one minute after the epoch in the device's time zone.
        long timestamp = Long.valueOf(timestampString);
        return dateFormat.format(new Date(timestamp));
    }

    /**
     * parse a time string to millisecond string
     *
     * @param timeString   a string of time
     * @param parseRule a string of parse rule eg: yyyy-MM-dd HH:mm:ss
     * @return time
     */
    public static String parseToMillisString(String timeString, String parseRule) {
        // Any failure, including a null argument or an unparsable string, prints the trace and
        // yields an empty string rather than throwing.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(parseRule, Locale.getDefault());
            Date date = dateFormat.parse(timeString);
            return String.valueOf(date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * parse time from string, convert to milliseconds
     *
     * @param timeString time string, eg: 2018-04-13, 2018-04-13 11:21:12
     * @return time in milliseconds, if error happened, return 0
     */
    public static long parseToMillis(String timeString, String parseRule) {
        // Returns 0 on failure, which callers can't tell apart from a time at exactly the epoch.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(parseRule, Locale.getDefault());
            Date date = dateFormat.parse(timeString);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long parseDefaultToMillis(String timeString) {
        return parseToMillis(timeString, DEFAULT_PATTERN);
    }

    public static String reformatDefault(String dateString, String pattern) {
        try {
            // Neither format gets an explicit locale, so both use the device default.
            SimpleDateFormat srcFormat = new SimpleDateFormat(DEFAULT_PATTERN);
            Date date = srcFormat.parse(dateString);
            SimpleDateFormat dstFormat = new SimpleDateFormat(pattern);
            return dstFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String reformatDotDate(String dotDate, String pattern) {
        try {
            // Same flow as reformatDefault, but the input is date-only in the dotted pattern, so
            // the parsed time is local midnight.
            SimpleDateFormat srcFormat = new SimpleDateFormat(DOT_DATE_PATTERN);
            Date date = srcFormat.parse(dotDate);
            SimpleDateFormat dstFormat = new SimpleDateFormat(pattern);
            return dstFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unlike reformatDefault, the caller supplies the output format ready-made and so chooses its
     * locale and time zone.
     */
    public static String formatWith(String dateString, DateFormat outputFormat) {
        try {
            SimpleDateFormat srcFormat = new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault());
            Date date = srcFormat.parse(dateString);
            return outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the shared per-thread formatter, so the input must be in the default pattern; a
     * mismatch throws ParseException instead of returning false.
     */
    public static boolean isToday(String dateString) throws ParseException {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        Calendar dateTime = Calendar.getInstance();
        dateTime.setTime(getFormatter().parse(dateString));
        // Comparing year plus day of year matches any time on the current local calendar day,
        // whatever the hour.
        return dateTime.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && dateTime.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR) == 0;
    }

    public static boolean isYesterday(String dateString) throws ParseException {
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(new Date(System.currentTimeMillis()));
        // 往前推一天，跨年时年份也随之变化
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar dateTime = Calendar.getInstance();
        dateTime.setTime(getFormatter().parse(dateString));
        return dateTime.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && dateTime.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR);
    }

    public static Calendar parseToCalendar(String dateString) {
        Calendar dateTime = Calendar.getInstance();
        Date date = null;
        try {
            // A parse failure is printed here, not thrown to the caller.
            date = getFormatter().parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dateTime.setTime(date);
        return dateTime;
    }

    /**
     * The returned instance is shared with later calls on the same thread, so changing its pattern
     * or time zone affects isToday, isYesterday and parseToCalendar on that thread.
     */
    public static SimpleDateFormat getFormatter() {
        if (formatHolder.get() == null) {
            formatHolder.set(new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()));
        }
        return formatHolder.get();
    }

    // date format util
    public static final int DAYS_BACK = 6;
    /**
     * Created once when the class loads. relativeDayLabel and dayOfMonth use a fresh now instead.
     */
    private static Calendar calendar = Calendar.getInstance();

    /**
     * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus one; for example SATURDAY (7) maps to
     * index 6.
     */
    private static String[] WEEKDAY_SHORT = {
            "日", "一", "二", "三", "四", "五", "六"
    };
    /**
     * Same indexing as WEEKDAY_SHORT, with longer labels.
     */
    private static String[] WEEKDAY_LONG = {
            "周日", "周一", "周二", "周三", "周四", "周五", "周六"
    };

    /**
     * Returns null when the input does not match the Chinese date pattern; the failure goes to the
     * crash reporter.
     */
    public static String toIsoDate(String chineseDate) {
        SimpleDateFormat chineseSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat isoSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");//设定格式

        String format = null;
        try {
            format = isoSimpleDateFormat.format(chineseSimpleDateFormat.parse(chineseDate));
        } catch (ParseException e) {
            CrashReporter.report(e);
        }
        return format;
    }

    public static String currentTimeText() {
        // The time shown is the current clock time, not a time taken from any input.
        return "今天 " + new SimpleDateFormat("HH:mm").format(System.currentTimeMillis());
    }

    /**
     * Chooses a label by exact string comparison: today's date gives the current time text,
     * yesterday's date gives the yesterday label, and any other date gives its long weekday name.
     */
    public static String relativeDayLabel(String dateText) {
        SimpleDateFormat chineseSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

        String todayText = chineseSimpleDateFormat.format(Calendar.getInstance().getTime());
        // The input must use the zero-padded Chinese pattern; an unpadded string never equals
        // today's text and falls through to the weekday path.
        if (todayText.equals(dateText)) {
            return currentTimeText();
        }

        Calendar yesterday = Calendar.getInstance();
        // Calendar's DAY_OF_MONTH arithmetic rolls over month and year boundaries, so on the first
        // of a month this still finds the last day of the previous month.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String yesterdayText = chineseSimpleDateFormat.format(yesterday.getTime());
        if (yesterdayText.equals(dateText)) {
            return "昨天";
        }

        // Left at 0 when parsing fails, so unparsable input gets index 0, the Sunday label.
        int position = 0;

        try {
            Date dateObject = chineseSimpleDateFormat.parse(dateText);
            Calendar date = Calendar.getInstance();
            date.setTime(dateObject);
            position = date.get(Calendar.DAY_OF_WEEK) - 1;
            if (position < 0) {
                position = 0;
            }
        } catch (ParseException e) {
            CrashReporter.report(e);
        }

        return WEEKDAY_LONG[position];
    }

    public static int dayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static String currentDateText() {
        return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(System.currentTimeMillis()));
    }

    public static List<Integer> extractDaysOfMonth(List<String> dateList) {
        SimpleDateFormat chineseSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        // One Calendar is reused for every entry, which works because each value is read right
        // after setTime.
        Calendar date = Calendar.getInstance();
        List<Integer> daysList = new ArrayList<>();

        for (String dateValue : dateList) {
            try {
                date.setTime(chineseSimpleDateFormat.parse(dateValue));
                daysList.add(date.get(Calendar.DAY_OF_MONTH));
            } catch (ParseException e) {
                // Unparsable entries are reported and skipped, so the result can be shorter than
                // the input and its indices may not line up with the input's.
                CrashReporter.report(e);
            }
        }
        return daysList;
    }

    public static List<String> lastSevenDates() {
        List<String> dateList = new ArrayList<>();
        SimpleDateFormat chineseSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        // i runs from -6 to 0, giving seven strings ordered oldest first with today last; each
        // pass starts from a fresh current time.
        for (int i = -1 * DAYS_BACK; i <= 0; i++) {
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DAY_OF_MONTH, i);
            dateList.add(chineseSimpleDateFormat.format(date.getTime()));
        }
        return dateList;
    }

    public static String weekdayOf(String dateStr) {
        SimpleDateFormat chineseSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

        // Left at 0 if parsing fails, so bad input returns the Sunday label.
        int position = 0;

        try {
            Date date = chineseSimpleDateFormat.parse(dateStr);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            position = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (position < 0) {
                position = 0;
            }
        } catch (ParseException e) {
            CrashReporter.report(e);
        }

        return WEEKDAY_SHORT[position];
    }


    public static String formatDateTime(long time){
        // Formats in the device's default time zone and locale.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(time));
    }
}
