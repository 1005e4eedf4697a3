package com.torlenex.amdroid.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountDownUtilTest {

    @Test
    public void threeSecondsShowThreeTwoOneThenFinish() {
        List<String> ticks = new ArrayList<>();
        CountDownUtil.start(3000, 1000, new CountDownUtil.Callback() {
            @Override
            public void onTick(long current, long total, long elapsedShow, long countDownShow) {
                ticks.add(current + "/" + total + " " + elapsedShow + " " + countDownShow);
            }

            @Override
            public void onFinish() {
                ticks.add("finish");
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("[0/3000 0 3, 1000/3000 1 2, 2000/3000 2 1, finish]", ticks.toString());
    }
}
