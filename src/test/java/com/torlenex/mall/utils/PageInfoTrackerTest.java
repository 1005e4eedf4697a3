package com.torlenex.mall.utils;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.google.gson.JsonElement;
import com.torlenex.android.common.util.ApplicationHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import server.AnalyticsEndpoints;
import server.MallServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class PageInfoTrackerTest {

    public static class GoodsPage extends Activity {
    }

    public static class CartPage extends Activity {
    }

    private static MallServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @Test
    public void theServerReceivesTheEventsOfTwoOpenedPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationHolder.init(app);
        PageInfoTracker.init(app);
        Robolectric.buildActivity(GoodsPage.class).setup();
        ActivityController<CartPage> cart = Robolectric.buildActivity(CartPage.class).setup();

        // the user leaves the app: ten seconds later the stored events are uploaded
        cart.pause().stop();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        // (the pages of earlier tests' starts may come along)
        Set<String> shown = new HashSet<>();
        String goods = "app://host/com/torlenex/mall/utils/PageInfoTrackerTest$GoodsPage";
        String cartUrl = "app://host/com/torlenex/mall/utils/PageInfoTrackerTest$CartPage";
        for (long end = System.currentTimeMillis() + 10000; !(shown.contains(goods) && shown.contains(cartUrl))
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (JsonElement e : AnalyticsEndpoints.received(server)) {
                if (e.getAsJsonObject().get("Event").getAsString().equals("onPageShow")) {
                    shown.add(e.getAsJsonObject().get("X-Current-Url").getAsString());
                }
            }
        }
        assertTrue(shown.toString(), shown.contains(goods));
        assertTrue(shown.toString(), shown.contains(cartUrl));
    }
}
