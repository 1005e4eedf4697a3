/*
 * Checks MsgAdapter's two time formatters against the current clock. formatRelativeTime takes
 * epoch milliseconds and steps from just now to minutes, to hours, then to a plain date.
 * formatTime takes a full date-time string and gives the clock time for today, a word for
 * yesterday, or the date.
 */
package com.torlenex.mall.component.msgcenter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The times of the message centre's rows. */
public class MsgAdapterTest {
    private static final long MINUTE = 60 * 1000;

    @Test
    public void aMessageTimeReadsAsHowLongAgoThenAsItsDate() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", MsgAdapter.formatRelativeTime(now - 30 * 1000));
        assertEquals("5分钟前", MsgAdapter.formatRelativeTime(now - 5 * MINUTE));
        assertEquals("3小时前", MsgAdapter.formatRelativeTime(now - 3 * 60 * MINUTE));
        // Thirteen hours back is expected to read as the date. The date is built with the same
        // pattern, so the expectation follows the clock.
        long old = now - 13 * 60 * MINUTE;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(old)), MsgAdapter.formatRelativeTime(old));
    }

    @Test
    public void aChatTimeReadsAsTheTimeTodayYesterdayOrTheDate() {
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertEquals("昨天", MsgAdapter.formatTime(full.format(new Date(System.currentTimeMillis() - 24 * 60 * MINUTE))));
        assertEquals("2024-05-02", MsgAdapter.formatTime("2024-05-02 09:30:00"));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 09:05:00";
        // The hour loses its leading zero: 09:05 today is expected as 9:05, while minutes keep two
        // digits.
        assertEquals("9:05", MsgAdapter.formatTime(today));
    }
}
