package com.obveren.base.utils;

import com.torlenex.android.common.crash.CrashReporter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * date format util
 */
public class DateUtils2 {
    /**
     * Days before today in lastSevenDates. Six back plus today gives seven entries.
     */
    public static final int DAYS_BACK = 6;
    /**
     * Created once when the class loads. relativeDayLabel and dayOfMonth use a fresh now instead.
     */
    private static Calendar calendar = Calendar.getInstance();

    /**
     * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK - 1, since SUNDAY is 1.
     */
    private static String[] WEEKDAY_SHORT = {
            "日", "一", "二", "三", "四", "五", "六"
    };
    private static String[] WEEKDAY_LONG = {
            "周日", "周一", "周二", "周三", "周四", "周五", "周六"
    };

    /**
     * Formatters are made per call; a shared SimpleDateFormat would not be thread-safe. Returns
     * null when the input does not match the pattern.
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
        return "今天 " + new SimpleDateFormat("HH:mm").format(System.currentTimeMillis());
    }

    /**
     * Today gives the current time text and yesterday gives its own label. Any other date gives a
     * weekday name. Unparsable text is reported and falls back to index 0.
     */
    public static String relativeDayLabel(String dateText) {
        SimpleDateFormat chineseSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

        String todayText = chineseSimpleDateFormat.format(Calendar.getInstance().getTime());
        if (todayText.equals(dateText)) {
            return currentTimeText();
        }

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String yesterdayText = chineseSimpleDateFormat.format(yesterday.getTime());
        if (yesterdayText.equals(dateText)) {
            return "昨天";
        }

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

    /**
     * Unparsable entries are reported and skipped, so the result can be shorter than the input
     * list.
     */
    public static List<Integer> extractDaysOfMonth(List<String> dateList) {
        SimpleDateFormat chineseSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        Calendar date = Calendar.getInstance();
        List<Integer> daysList = new ArrayList<>();

        for (String dateValue : dateList) {
            try {
                date.setTime(chineseSimpleDateFormat.parse(dateValue));
                daysList.add(date.get(Calendar.DAY_OF_MONTH));
            } catch (ParseException e) {
                CrashReporter.report(e);
            }
        }
        return daysList;
    }

    /**
     * Oldest first, today last.
     */
    public static List<String> lastSevenDates() {
        List<String> dateList = new ArrayList<>();
        SimpleDateFormat chineseSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        for (int i = -1 * DAYS_BACK; i <= 0; i++) {
            // A fresh Calendar on each pass, so the day offsets do not add up.
            Calendar date = Calendar.getInstance();
            date.add(Calendar.DAY_OF_MONTH, i);
            dateList.add(chineseSimpleDateFormat.format(date.getTime()));
        }
        return dateList;
    }

    public static String weekdayOf(String dateStr) {
        SimpleDateFormat chineseSimpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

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

        // On a parse failure, position stays 0 and index 0 is returned.
        return WEEKDAY_SHORT[position];
    }


    /**
     * time is epoch milliseconds, shown in the default time zone.
     */
    public static String formatDateTime(long time){
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(time));
    }
}
