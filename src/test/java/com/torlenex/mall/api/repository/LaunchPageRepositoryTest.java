/*
 * Fetches the launch ad through LaunchPageRepository from the server that is started once for the
 * class and reset before each test. The first check reads the image URL, interval and link from
 * the seeded launchPage entry. Removing that seed entry then yields an ad object with no image
 * URL, not an error.
 */
package com.torlenex.mall.api.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obveren.core.http.HttpClientHolder;
import com.torlenex.android.common.util.ApplicationHolder;
import com.torlenex.mall.model.SplashAd;
import com.torlenex.mall.utils.http.HttpSetup;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.MallServer;
import server.TestServer;

/** The launch ad: what the server holds reaches the app, through its own service and envelope. */
@RunWith(RobolectricTestRunner.class)
public class LaunchPageRepositoryTest {
    private static MallServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Reset first, so that a seed changed by an earlier test, such as a removed launchPage,
        // does not carry over.
        server.state.reset();
        // what MallApplication.onCreate does before any request (CommonLib.init, HttpSetup.init)
        ApplicationHolder.init(RuntimeEnvironment.getApplication());
        // HttpSetup.init runs only while no client is held, so it happens once per process, not
        // once per test.
        if (HttpClientHolder.getClient() == null) {
            HttpSetup.init();
        }
    }

    @Test
    public void theServersAdComesWithItsIntervalAndNoAdHasNoImage() {
        // blockingFirst waits for the observable's first emission and returns it.
        SplashAd ad = LaunchPageRepository.getLaunchPage().blockingFirst();
        assertEquals(server.url() + "files/launch_ad.png", ad.getImageUrl());
        assertEquals("3", ad.getTimeInterval());
        assertEquals("trmall://groupon", ad.getLink());

        server.state.seed.remove("launchPage");
        assertNull(LaunchPageRepository.getLaunchPage().blockingFirst().getImageUrl());
    }
}
