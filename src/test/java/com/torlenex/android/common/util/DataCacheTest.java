package com.torlenex.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataCacheTest {

    public static class Ad {
        String imageUrl;
        int seconds;
    }

    private final Object[] result = new Object[1];

    private Object read(String key) {
        result[0] = "unset";
        // raw callbacks, as the launch screen and the category pages use them
        DataCache.get(new DataCache.CacheCallback() {
            @Override
            public void onResult(Object data) {
                result[0] = data;
            }
        }, key);
        // handed over on the main thread, after the caller's current work
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    @Before
    public void setUp() {
        DataCache.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void readsBackTheTypesThatWerePut() {
        Ad ad = new Ad();
        ad.imageUrl = "http://127.0.0.1/a.png";
        ad.seconds = 3;
        DataCache.put("LAUNCH", ad);
        Ad back = (Ad) read("LAUNCH");
        assertEquals("http://127.0.0.1/a.png", back.imageUrl);
        assertEquals(3, back.seconds);

        DataCache.put("ADS", Arrays.asList(ad, ad));
        ArrayList<Ad> list = (ArrayList<Ad>) read("ADS");
        assertEquals(2, list.size());
        assertEquals(3, list.get(1).seconds);

        DataCache.put("EMPTY", new ArrayList<String>());
        assertTrue(((ArrayList<?>) read("EMPTY")).isEmpty());
    }

    @Test
    public void missingOrRemovedKeyGivesNull() {
        assertNull(read("NEVER_PUT"));
        DataCache.put("KEYWORDS", Arrays.asList("a", "b"));
        DataCache.remove("KEYWORDS");
        assertNull(read("KEYWORDS"));
    }
}
