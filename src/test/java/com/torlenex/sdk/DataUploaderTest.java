/*
 * Tests when stored analytics events go up to the in-process server. Each test starts after
 * DcpAgent's start has settled, with an empty event table, DbUtil.num zeroed and the server back
 * at its seed. settle waits until the SDK's background pool has no running or queued task, so the
 * table and the server's received list are read only after inserts and uploads finish. store
 * writes page-show events straight through DbUtil; received counts what the server's analytics
 * endpoint got.
 */
package com.torlenex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Application;

import com.torlenex.mall.component.launch.GuideActivity;
import com.torlenex.sdk.component.ThreadPoolHelper;
import com.torlenex.sdk.util.UuidUtil;
import com.torlenex.sdk.util.sql.DbUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ThreadPoolExecutor;

import server.AnalyticsEndpoints;
import server.MallServer;
import server.TestServer;

/** When stored events go up to the collector. */
@RunWith(RobolectricTestRunner.class)
public class DataUploaderTest {

    private static MallServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void startWithAnEmptyStore() throws Exception {
        // Starting the agent queues background work, so settle runs before the table is cleared;
        // otherwise that work could land after the clearing.
        DcpAgent.getInstance().setConfig("YOUR_DCP_APP_KEY", "official", "YOUR_DCP_APP_ID", "").onAppStart(app);
        settle();
        DbUtil.clearTable(Event.class);
        // Zeroed along with the table so no earlier test's DbUtil state carries into this one.
        DbUtil.num = 0;
        server.state.reset();
    }

    private static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = ThreadPoolHelper.getInstance().getBackgroundTasks();
        // A do-while sleeps at least 50 ms before the first check, so a task just handed to the
        // pool has time to start or queue.
        do {
            Thread.sleep(50);
        } while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
    }

    private static void store(int events) {
        for (int i = 0; i < events; i++) {
            Event event = new Event();
            event.eventType = "onPageShow";
            DbUtil.insert(event);
        }
    }

    private int received() {
        return AnalyticsEndpoints.received(server).size();
    }

    @Test
    public void aScreenOfTheAppIsStoredAsShownWhenItComesToTheFront() throws Exception {
        Robolectric.buildActivity(GuideActivity.class).setup();
        settle();
        boolean shown = false;
        for (Event event : DbUtil.getList(Event.class, 0)) {
            // The |= keeps shown true once any stored event matches.
            shown |= "onPageShow".equals(event.eventType) && event.pageUri.endsWith("/GuideActivity");
        }
        assertTrue(shown);
    }

    @Test
    public void anEventIsSentWithTheStoreOnlyWhenMoreThanThirtyAreStored() throws Exception {
        store(29);
        DcpAgent.getInstance().onCustomEvent("share", null, app);
        settle();
        // 29 stored plus this event makes 30, not more than thirty, so nothing is sent.
        assertEquals(0, received());

        DcpAgent.getInstance().onCustomEvent("share", null, app);
        settle();
        // The second event makes 31: all 31 are sent and the table is emptied.
        assertEquals(31, received());
        assertEquals(0, DbUtil.getList(Event.class, 0).size());
    }

    @Test
    public void theHundredthInsertUploadsWhenTheCollectorAsksForUploads() throws Exception {
        store(99);
        settle();
        assertEquals(0, received());
        store(1);
        settle();
        assertEquals(100, received());

        // With isUpload false in the seed's analytics answer, the next hundred inserts send
        // nothing more, so the count stays 100 and all 100 events stay stored.
        server.state.seed("analytics").getAsJsonObject().addProperty("isUpload", false);
        store(100);
        settle();
        assertEquals(100, received());
        assertEquals(100, DbUtil.getList(Event.class, 0).size());
    }

    @Test
    public void theDeviceIdStaysTheSameAcrossStartsWithOnlyStorageReadGranted() throws Exception {
        // Only read, not write, access to storage is granted; the id read before a second start
        // must match the one read after it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String first = UuidUtil.getUuid();
        DcpAgent.getInstance().onAppStart(app);
        settle();
        assertEquals(first, UuidUtil.getUuid());
    }
}
